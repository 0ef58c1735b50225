/*
 * Starts the desktop application. Missing system properties are filled from the preference store
 * or from built-in defaults, log4j is configured, and the runtime environment is logged. A
 * process-wide default SSLContext is then built from classpath key and trust stores, the startup
 * checks run, and the main dialog opens. initProp must run before anything reads those properties,
 * and setSSLFactories must finish before any connection that relies on the default context. When
 * the dialog returns, shutDown saves preferences and disposes the display, and the JVM is then
 * forced to exit.
 */
package eelk.koguja;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.model.DomConnection;
import eelk.koguja.preference.IPreferenceStore;
import eelk.koguja.preference.MConnection;
import eelk.koguja.preference.Preferences;
import eelk.koguja.util.Resources;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Properties;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.swt.widgets.Display;

/**
 * Entry class.
 */

public final class Launch {
  
  /**
   * Assigned only by configureLogger, so it is null until main has called that, and no method here
   * may log before it.
   */
  public static Logger logger;

  /**
   * Store names are expected to begin with "/". Each store is first looked up relative to this
   * class, then through the context loader with the first character stripped, because ClassLoader
   * resource names take no leading slash. Any exception is printed and swallowed, which leaves the
   * JVM's previous default SSLContext in place.
   */
  private static void setSSLFactories(String keyStoreName, String keyStorePassword, String trustStoreName) {
    try {
      Class cls = Launch.class;
      // new File("") resolves to the working directory, so the fallback lookups below also find
      // store files placed beside the start directory.
      URL[] urls = { new File("").toURI().toURL() };
      URLClassLoader urlClassLoader = new URLClassLoader(urls, Thread.currentThread().getContextClassLoader());
      Thread.currentThread().setContextClassLoader(urlClassLoader);  
      KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
      char[] passphrase = keyStorePassword.toCharArray();
      InputStream ksIs = cls.getResourceAsStream(keyStoreName);
      if (ksIs == null)
        ksIs = Thread.currentThread().getContextClassLoader().getResourceAsStream(keyStoreName.substring(1));
      // If neither lookup found the file, ksIs is null and KeyStore.load(null, ...) creates an
      // empty store instead of failing.
      ks.load(ksIs, passphrase);
      if (ksIs != null){
        ksIs.close();
      }
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(ks, passphrase);
      KeyManager[] kms = kmf.getKeyManagers();
      KeyStore ksTrust = KeyStore.getInstance(KeyStore.getDefaultType());
      // The trust store is opened with the same password as the key store.
      char[] password = keyStorePassword.toCharArray();
      InputStream tsIs = cls.getResourceAsStream(trustStoreName);
      if (tsIs == null)
        tsIs = Thread.currentThread().getContextClassLoader().getResourceAsStream(trustStoreName.substring(1));
      ksTrust.load(tsIs, password);
      if (tsIs != null){
        tsIs.close();
      }
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(ksTrust);
      TrustManager[] tms = tmf.getTrustManagers();
      SSLContext sslContext = SSLContext.getInstance("SSL");
      sslContext.init(kms, tms, null);
      // Every later caller of SSLContext.getDefault() in this JVM now gets these key and trust
      // managers.
      SSLContext.setDefault(sslContext);    
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Acts only when the property was not already set, for example with -D. A non-empty stored
   * preference wins over val. Example: with no -Duser.language and an empty stored value, "et" is
   * used.
   */
  private static void initProp(String key, String val) {
    Properties props = System.getProperties();
    if (props.getProperty(key) == null) {
      IPreferenceStore store = Preferences.getStore();
      if (store.contains(key) && store.getString(key).length() > 0) {
        props.put(key, store.getString(key));
      } else {
        props.put(key, val);
      }
      System.setProperties(props);
    }

  }
  
  /**
   * Programs entry point.
   * 
   * @param args -
   *          Commandline arguments.
   */
  public static void main(String[] args) {
    configureLogger();
    
    initProp("key.store", "/cert/ca.jks");
    initProp("trust.store", "/cert/ca.jks");
    initProp("store.pass", "STORE_PASSWORD");
    initProp("user.language", "et");
    initProp("user.country", "EE");
    
    Properties props = System.getProperties();
    logger.info("Application started");
    logger.info("Version: " + Launch.class.getPackage().getImplementationVersion());
    logger.info("OS: " + props.getProperty("os.name") + " " + props.getProperty("os.arch") + " " + props.getProperty("os.version"));
    logger.info("Java: " + props.getProperty("java.vendor") + " " + props.getProperty("java.version"));
    logger.info("Java Home: " + props.getProperty("java.home"));
    logger.info("User: " + props.getProperty("user.name") + " " + props.getProperty("user.home"));
    logger.info("App Started from: " + props.getProperty("user.dir"));
    logger.info("Locale: " + props.getProperty("user.language") + "_" + props.getProperty("user.country"));
    
    // Reads the JVM default Locale object rather than the properties set above, so this line can
    // differ from the "Locale" line.
    Locale l = Locale.getDefault();
    String lang = l.getDisplayLanguage();
    String country = l.getDisplayCountry();
    logger.info("System Locale: " + lang + "_" + country);
    
    // Runs after initProp, so the store paths and password are always present as properties.
    setSSLFactories(props.getProperty("key.store"), props.getProperty("store.pass"), props.getProperty("trust.store"));

    // then call onStartUp code
    if (Launch.onStartUp(args)) {
      Runnable r = new Runnable() {
        public void run() {
          try {
            logger.debug("Run koguja main thread");
            Display.setAppName("Koguja");
            DlgMain.instance().open();
            Launch.shutDown();
            // always force quit
            System.exit(0);
          } catch (Throwable t) {
            // Wraps any Throwable in an unchecked exception so that it propagates out of main.
            throw new RuntimeException(t);
          }
        }
      };

      // Executed directly on the main thread; no new thread is started.
      r.run();
    }
    
  }

  /**
   * Must be the first call in main because it assigns logger. A failure to find or read the config
   * is printed, and logger is still created afterwards.
   */
  private static void configureLogger() {
    initProp("log4j.configuration", "/eelk/koguja/conf/log4j.properties");
    try {
      String logConfig = System.getProperty("log4j.configuration");
      InputStream logPropStream = Launch.class.getResourceAsStream(logConfig);
      if (logPropStream == null)
        logPropStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(logConfig.substring(1));
      PropertyConfigurator.configure(logPropStream);
      logPropStream.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    logger = Logger.getLogger(Launch.class);
  }
  

  /**
   * General method used for shutdown.
   */
  public static void shutDown() {
    logger.debug("Application shutdown requested");
    if (onShutDown()) {
      logger.info("Application shuts down");
      try {
        // Exceptions are ignored here, including the case where Display.getCurrent() returns null
        // on a non-UI thread.
        Display.getCurrent().dispose();
      } catch (Exception e1) {
      }
    } else {
      logger.debug("Application shutdown refused");
    }
  }

  /**
   * Loads the stored connection settings into a fresh DomConnection, then loads resources, then
   * registers the JDBC driver. The first step that fails returns false, and later steps are
   * skipped.
   */
  protected static boolean onStartUp(String[] args) {
    DomConnection conn = new DomConnection();
    MConnection.instance().load(conn);
    MConnection.instance().init(conn);
    if(!Resources.loadResources()){ 
    	return false;
    }
    if(!Session.loadDriver(conn)){
    	return false;
    }
    
    return true;
  }
  
  protected static boolean onShutDown() {
    // Requires that DlgMain has already built its main view, because search preferences are stored
    // before the preference save.
    DlgMain.instance().getVMain().getSearchComposite().storeSearchPrefs();
    Preferences.save();
    return true;
  }


}
