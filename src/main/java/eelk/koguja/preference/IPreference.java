package eelk.koguja.preference;

/**
 * Access to the shared preference store and a way to write it to disk.
 */
public interface IPreference {
	/**
	 * Save preferences
	 */
	void mSave();
	
	/**
	 * Returns preference store. 
	 * @return
	 */
	IPreferenceStore mGetStore();
}
