/*
 * Keeps a single process-wide database session in a static field. createSession opens a JDBC
 * connection from a DomConnection's URL, optionally wraps it for logging, and sets autocommit from
 * a system property. It then logs driver metadata and the client encoding before replacing
 * current. The static helpers connection, prepareStatement, prepareCall, rollback and closeCurrent
 * all go through current, and every getConnection call notifies the refresher. SearchMode lists
 * the search categories, each with a numeric code.
 */
package eelk.koguja;

import eelk.koguja.model.DomCongregation;
import eelk.koguja.model.DomConnection;
import eelk.koguja.sql.ConnectionRefresher;
import eelk.koguja.sql.LoggedConnection;
import eelk.koguja.util.Resources;
import eelk.koguja.util.iExceptionHandler;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Singleton to hold the database connection.
 */
public class Session {
  /**
   * Logger for this class.
   */
  private static final Logger logger = Logger.getLogger(Session.class);
  /**
   * Current session
   */
  private static Session current;
  /**
   * Last prepared statement
   */
  private static Statement lastStatement;
  /**
   * Database connection.
   */
  private Connection connection;

  /**
   * database username
   */
  private String username;
  
  /**
   * Currently selected congregation to work with.
   */
  private DomCongregation congregation;
  /**
   * connection refresher
   */
  private final ConnectionRefresher connectionRefresher = new ConnectionRefresher();

  /**
   * Selected search mode
   */
  private SearchMode mode;

  /**
   * congs - congregations info data
   */
  private List<DomCongregation> congs;

  /**
   * Creates new instance of session.
   */
  private Session() {}

  /**
   * Returns null rather than throwing when no session is open.
   */
  public static DomCongregation congregation() {
    Session c = current();
    if (c == null) return null;
    return c.getCongregation();
  }

  /**
   * The DomConnection's toString() serves as the JDBC URL. current is replaced without closing any
   * previous session.
   */
  public static Session createSession(DomConnection conn, Properties prop) throws SQLException{
    String url = conn.toString();
    logger.info("Trying to open connection to [" + url + "]");
    
    Connection con = DriverManager.getConnection(url, prop);
    logger.info("Connection succeeded");
    current = new Session();
    
    current.username = conn.getDatabaseUser();
    // Boolean.valueOf treats only "true" (any case) as true, so an absent property disables
    // logging.
    boolean logActivity = Boolean.valueOf(System.getProperty("db.log")).booleanValue();
    if(logActivity)
      current.connection = new LoggedConnection(con);
    else
      current.connection = con;
        
    String autoCommit = System.getProperty("import.autocommit");
    // Unlike db.log, this check is case-sensitive: only exactly "true" enables autocommit.
    // Otherwise callers must commit or roll back themselves.
    current.connection.setAutoCommit(autoCommit != null && autoCommit.equals("true"));
    
    DatabaseMetaData dm = current.connection.getMetaData();
    logger.info("Driver name: " + dm.getDriverName());
    logger.info("Driver version: " + dm.getDriverVersion());
    logger.info("Product name: " + dm.getDatabaseProductName());
    logger.info("Product version: " + dm.getDatabaseProductVersion());
    
    Statement statement = current.connection.createStatement();
    // This is a PostgreSQL statement, and its result is only logged.
    ResultSet rs = statement.executeQuery("SHOW client_encoding");
    if (rs.next()) {
      logger.debug("Client encoding is " + rs.getObject(1));
    }
    rs.close();
    statement.close();
    
    // New sessions always start in person search mode.
    current.setMode(SearchMode.PERSON);

    return current;
  }

  /**
   * A null or empty username keeps the user already stored in conn. Properties is a Hashtable, so
   * a null password makes put throw NullPointerException.
   */
  public static Session createSession(DomConnection conn, String username, String password) throws SQLException {
    Properties props = new Properties();
    if(username != null && !"".equals(username))
      conn.setDatabaseUser(username);
    props.put("password", password);
    return createSession(conn, props);
  }

  /**
   * Each non-empty argument overrides the matching field of conn; null or empty arguments keep the
   * stored values.
   */
  public static Session createSession(DomConnection conn, String username, String password,
      String host, String port, String db, String ssl) throws SQLException {
    Properties props = new Properties();
    if(username != null && !"".equals(username))
      conn.setDatabaseUser(username);
    props.put("password", password);
    if(host != null && !"".equals(host))
      conn.setHost(host);
    if(port != null && !"".equals(port))
      conn.setPort(port);
    if(db != null && !"".equals(db))
      conn.setDatabaseName(db);
    // The else belongs to the inner if. A null or empty ssl therefore leaves the setting
    // unchanged, "no" or "false" disable it, and any other value, such as "yes" or "0", enables
    // it.
    if(ssl != null && !"".equals(ssl))
      if("no".equals(ssl) || "false".equals(ssl))
        conn.setHasSsl(false);
      else
        conn.setHasSsl(true);
        
    
    return createSession(conn, props);
  }

  /**
   * current is cleared only after close succeeds; if close throws, the session stays current.
   */
  public static void closeCurrent() throws SQLException {
    Session s = current();
    if (s == null) return;
    s.close();
    current = null;
  }

  public static Session current() {
    return current;
  }

  public static Connection connection() {
    Session s = current();
    if (s == null) return null;
    return s.getConnection();
  }

  /**
   * A failed rollback is reported through the exception handler and is not rethrown.
   */
  public static void rollback() {
    Connection con = connection();
    if (con == null) return;
    try {
      con.rollback();
    } catch (SQLException e) {
      iExceptionHandler.handleException(e, logger, null, Resources.getErrString("Rollback"));
    }
  }

  /**
   * Requires an open session, because connection() returns null without one. lastStatement is
   * static and is overwritten by every call here and in prepareCall.
   */
  public static PreparedStatement prepareStatement(String sql) throws SQLException {
    logger.debug("prepareStatement: " + sql);
    lastStatement = connection().prepareStatement(sql);
    return (PreparedStatement) lastStatement;
  }

  public static CallableStatement prepareCall(String sql) throws SQLException {
    logger.debug("prepareCall: " + sql);
    lastStatement = connection().prepareCall(sql);
    return (CallableStatement) lastStatement;
  }

  public static Statement getLastStatement() {
    return lastStatement;
  }

  /**
   * Load JDBC-Driver defined in the connection.
   * @param conn 
   * @return loaded successfully
   */
  public static boolean loadDriver(DomConnection conn) {
    // A null driver becomes "", so Class.forName fails with ClassNotFoundException. The error is
    // reported and false is returned. Loading the class normally lets the driver register itself
    // with DriverManager.
    String driver = conn.getDriver();
    if (driver == null) driver = "";
    try {
      logger.info("Register db driver: " + driver);
      Class.forName(driver);
      return true;
    } catch (ClassNotFoundException e) {
      iExceptionHandler.handleException(e, logger, null, Resources.getErrString("JDBC.Load"), driver);
    }
    return false;
  }

  /**
   * @return Returns the connection.
   */
  public Connection getConnection() {
    // Every access, including the one in close, counts as activity for the refresher.
    connectionRefresher.queryExecuted();
    return connection;
  }

  
  /**
   * Close connection.
   * @throws SQLException -
   *           Close failed.
   */
  public void close() throws SQLException {
    // Goes through getConnection, so the refresher is notified once more before it is terminated.
    Connection c = getConnection();
    if (c == null) return;
    connectionRefresher.terminate();
    logger.info("Closing database session");
    c.close();
  }
  
  public String getUsername(){
    return username;
  }

  public DomCongregation getCongregation() {
    return congregation;
  }

  public void setCongregation(DomCongregation congregation) {
    this.congregation = congregation;
    
  }
  /**
   * Codes run from 0 to 5, and setMode compares modes by these codes.
   */
  public enum SearchMode {
    BAPTISM(0, "baptism"), CONFIRMATION(1, "confirmation"), DONATION(2, "donation"), 
    FUNERAL(3, "funeral"), PERSON(4, "person"), WEDDING(5, "wedding");
    
    
    private final int mode;
    private final String name;

    private SearchMode(int mode, String name) {
      
      this.mode = mode;
      this.name = name;
    }

    public int getMode() {
      return mode;
    }

    public String getName() {
      return name;
    }
    

  }

  /**
   * @return Returns the mode.
   */
  public SearchMode getMode() {
    return mode;
  }

  /**
   * @param mode The mode to set.
   */
  public void setMode(SearchMode mode) {
    
    // When the new mode has the same code as the current one, the assignment is skipped.
    if(getMode() != null && getMode().getMode() == mode.getMode()) return; 

    this.mode = mode;
  }

  /**
   * @return Returns the congs.
   */
  public List<DomCongregation> getCongs() {
    return congs;
  }

  /**
   * @param congs The congs to set.
   */
  public void setCongs(List<DomCongregation> congs) {
    this.congs = congs;
  }

}
