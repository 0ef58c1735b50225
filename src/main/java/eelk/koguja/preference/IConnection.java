package eelk.koguja.preference;

import eelk.koguja.model.DomConnection;

/**
 * Interface for DB Connection. 
 *
 */
public interface IConnection {
		
	/**
	 * These keys name both the JVM system properties read by init and the entries kept in the user
	 * preference store.
	 */
	static final String KEY_DB_DRIVER = "db.driver";
	static final String KEY_DB_HOST = "db.host";
	static final String KEY_DB_PORT = "db.port";	
	static final String KEY_DB_NAME = "db.name";	
	static final String KEY_DB_USER = "db.user";
	static final String KEY_DB_SSL = "db.ssl";	
		
	/** Load DB connection settings from user preferences */
	void load(DomConnection connection);

	/** Save DB connection settings to user preferences */
	void save(DomConnection connection);

	/** Initialize DB connection, from system properties */
	void init(DomConnection connection);			
	
}
