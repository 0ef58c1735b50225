package eelk.koguja.preference;

import java.io.IOException;

/**
 * These signatures match the JFace PreferenceStore, so PreferenceStore implements this interface
 * by inheritance alone.
 */
public interface IPreferenceStore {
	
	/**
	 * Save preference store.
	 * 
	 * @throws IOException
	 */
	void save() throws IOException;

	/**
	 * Load preference store.
	 * 
	 * @throws IOException
	 */
	void load() throws IOException;
	
	boolean contains(String name);
	
	int getInt(String key);

	String getString(String key);

	boolean getBoolean(String key);

	void setValue(String key, int value);

	void setValue(String key, boolean value);

	void setValue(String key, String value);
}
