package eelk.koguja.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * The program's texts, read from the message bundle eelk.koguja.conf.messages. Keys are prefixed
 * "Err." for errors, "Msg." for messages and "Gen." for general words.
 */
public final class Resources {
  private static final Logger logger = Logger.getLogger(Resources.class);

  private static final String BUNDLE_NAME = "eelk.koguja.conf.messages";

  private static ResourceBundle bundle;

  private Resources() {
  }

  /**
   * Loads the bundle for the locale of the system properties user.language and user.country,
   * which Launch sets from the preferences.
   * @return false, after logging, when the bundle cannot be loaded
   */
  public static boolean loadResources() {
    Locale locale = new Locale(System.getProperty("user.language", ""), System.getProperty("user.country", ""));
    try {
      bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
      logger.info("Loaded resources " + BUNDLE_NAME + " for locale " + locale);
      return true;
    } catch (MissingResourceException e) {
      logger.error("Cannot load resources " + BUNDLE_NAME + " for locale " + locale, e);
      return false;
    }
  }

  /**
   * The bundle, loaded on first use if loadResources has not run yet; null if it cannot be loaded.
   */
  public static ResourceBundle getBundle() {
    if (bundle == null) loadResources();
    return bundle;
  }

  /**
   * @return the text of the full key, or the key in brackets (logged) when it is missing
   */
  public static String getString(String key) {
    ResourceBundle b = getBundle();
    try {
      if (b != null) return b.getString(key);
    } catch (MissingResourceException e) {
      // logged below
    }
    logger.warn("Missing resource key: " + key);
    return "[" + key + "]";
  }

  /**
   * @return the text of "Err." + key
   */
  public static String getErrString(String key) {
    return getString("Err." + key);
  }

  /**
   * @return the text of "Msg." + key
   */
  public static String getMsgString(String key) {
    return getString("Msg." + key);
  }

  /**
   * @return the text of "Gen." + key
   */
  public static String getGenString(String key) {
    return getString("Gen." + key);
  }
}
