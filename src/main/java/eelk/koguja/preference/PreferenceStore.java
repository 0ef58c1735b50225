/*
 * Adapts the JFace file-backed preference store to IPreferenceStore through its inherited methods.
 */
package eelk.koguja.preference;

/**
 * User preferences, stored in <b>~/.koguja/preferences</b>
 *
 */
public class PreferenceStore extends org.eclipse.jface.preference.PreferenceStore 
		implements IPreferenceStore {
		
	public PreferenceStore(String filename) {
		super(filename);
	}

}
