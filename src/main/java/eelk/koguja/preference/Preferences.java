package eelk.koguja.preference;

import java.io.File;
import java.io.IOException;

/**
 * User preferences, stored in <b>~/.koguja/preferences</b>
 *
 */
public class  Preferences implements IPreference {
	
	/**
	 * Single eager instance; its store is built lazily by mGetStore.
	 */
	private static final Preferences mPrefs = new Preferences();
	private PreferenceStore store;
	
	/**
	 * Hidden constructor.
	 */
	private Preferences() {
	}
	
	/**
	 * Static method, returning preference store.
	 * @return
	 */
	public static IPreferenceStore getStore() {
		return mPrefs.mGetStore();
	}
	
	/**
	 * Static method, called to save preferences.
	 */
	public static void save() {
		mPrefs.mSave();
	}
	
	public IPreferenceStore mGetStore() {
		if (store == null) {
			// With user.home /home/u this gives /home/u/.koguja/preferences.
			String filename = System.getProperty("user.home")
				+ File.separator + ".koguja" + File.separator
				+ "preferences";
						
			store = new PreferenceStore(filename);
			File f = new File(filename);
			try {
				if (f.exists()) {
					store.load();
				} else {
					// On first run, create the folder and an empty file so later saves have a
					// target.
					File dir = f.getParentFile();
					if (!dir.exists())
						dir.mkdirs();
					f.createNewFile();
				}
			} catch (IOException e) {
				// Load or create failures are only printed; the store is still returned, possibly
				// empty.
				e.printStackTrace();
			}
		}			
		return store;
	}
	
	public void mSave() {
		// No store yet means nothing was loaded or changed, so there is nothing to write.
		if (store == null)
			return;
		try {
			/* Save might throw an error */
			store.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
