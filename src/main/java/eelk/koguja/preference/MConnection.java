/*
 * Fills and persists a DomConnection from two sources: JVM system properties through init, and the
 * shared user preference store through load and save. Each setter runs only when its key holds a
 * non-empty value, so an unset key leaves the connection's current value untouched. Because of
 * this, the order of init and load calls decides which source wins for a key that both define.
 */
package eelk.koguja.preference;

import eelk.koguja.model.DomConnection;

import java.util.Properties;

/**
 * DB connection model. 
 *
 */
public class MConnection implements IConnection {
	private static MConnection instance = null;

	/**
	 * Resolved once, at class initialization, which reads or creates the preferences file through
	 * Preferences.getStore.
	 */
	private static final IPreferenceStore store = Preferences.getStore();
	
	/**
	 * Hidden constructor.
	 */
	private MConnection() { }
	
	/**
	 * Singleton method.
	 *
	 * @return
	 */
	public static IConnection instance() {
		// Created on the first call and reused afterwards; the class keeps no per-instance state.
		if (instance == null)
			instance = new MConnection();
		return instance;
	}
	
	/**
	 * Initialize DB from <b>System/JVM</b> preferences.
	 * 
	 * @param conn  { DomConnection }
	 * System database settings. 
	 */
	public void init(DomConnection conn) {
		Properties props = System.getProperties();

		if (props.getProperty(KEY_DB_DRIVER) != null && !props.getProperty(KEY_DB_DRIVER).isEmpty()) {
			conn.setDriver(props.getProperty(KEY_DB_DRIVER));
		}
		
		if (props.getProperty(KEY_DB_HOST) != null && !props.getProperty(KEY_DB_HOST).isEmpty()) {
			conn.setHost(props.getProperty(KEY_DB_HOST));
		}

		if (props.getProperty(KEY_DB_PORT) != null && !props.getProperty(KEY_DB_PORT).isEmpty()) {
			conn.setPort(props.getProperty(KEY_DB_PORT));
		}

		if (props.getProperty(KEY_DB_NAME) != null && !props.getProperty(KEY_DB_NAME).isEmpty()) {
			conn.setDatabaseName(props.getProperty(KEY_DB_NAME));
		}

		if (props.getProperty(KEY_DB_SSL) != null && !props.getProperty(KEY_DB_SSL).isEmpty()) {
			// The check is a case-sensitive substring test, so "true" turns SSL on while "TRUE"
			// leaves it off.
			conn.setHasSsl(props.getProperty(KEY_DB_SSL).contains("true"));
		}
	}
	
	/**
	 * Load DB connection settings from user preferences.
	 * 
	 * @param { DomConnection }
	 */
	public void load(DomConnection conn) {
		if (store.contains(KEY_DB_DRIVER) && store.getString(KEY_DB_DRIVER).length() > 0) {
			conn.setDriver(store.getString(KEY_DB_DRIVER));
		}

		if (store.contains(KEY_DB_HOST) && store.getString(KEY_DB_HOST).length() > 0) {
			conn.setHost(store.getString(KEY_DB_HOST));
		}
			
		if (store.contains(KEY_DB_PORT) && store.getString(KEY_DB_PORT).length() > 0) {
			conn.setPort(store.getString(KEY_DB_PORT));
		}

		if (store.contains(KEY_DB_NAME) && store.getString(KEY_DB_NAME).length() > 0) {
			conn.setDatabaseName(store.getString(KEY_DB_NAME));
		}
			
		if (store.contains(KEY_DB_SSL) && store.getString(KEY_DB_SSL).length() > 0) {
			conn.setHasSsl(store.getString(KEY_DB_SSL).contains("true"));
		}						
	}
	
	/**
	 * Save DB connection settings to user preferences.
	 * 
	 * @param conn { DomConnection }
	 */
	public void save(DomConnection conn) {
		
		// An empty value is skipped, so a blank field never overwrites a stored one; a null from
		// any getter throws NullPointerException.
		if (!conn.getDriver().isEmpty()) {
			store.setValue(KEY_DB_DRIVER, conn.getDriver());
		}

		if (!conn.getHost().isEmpty()) {			
			store.setValue(KEY_DB_HOST, conn.getHost());
		}
		
		if (!conn.getPort().isEmpty()) {			
			store.setValue(KEY_DB_PORT, conn.getPort());
		}

		if (!conn.getDatabaseName().isEmpty()) {
			store.setValue(KEY_DB_NAME, conn.getDatabaseName());
		}
		
		// SSL is always written, as "true" or "false", to match the contains("true") test in load.
		// The file itself is only written later, by Preferences.save.
		store.setValue(KEY_DB_SSL, conn.getHasSsl() ? "true" : "false" );
	}
		
}
