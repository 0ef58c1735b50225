package eelk.koguja.model;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Database connection settings. The defaults reach the local database "koguja" through the
 * PostgreSQL driver. The getters never return null.
 */
public class DomConnection {
  private String driver = "org.postgresql.Driver";
  private String host = "localhost";
  private String port = "5432";
  private String databaseName = "koguja";
  private boolean hasSsl;
  private String databaseUser = "";

  public String getDriver() {
    return driver == null ? "" : driver;
  }

  public void setDriver(String value) {
    this.driver = value;
  }

  public String getHost() {
    return host == null ? "" : host;
  }

  public void setHost(String value) {
    this.host = value;
  }

  public String getPort() {
    return port == null ? "" : port;
  }

  public void setPort(String value) {
    this.port = value;
  }

  public String getDatabaseName() {
    return databaseName == null ? "" : databaseName;
  }

  public void setDatabaseName(String value) {
    this.databaseName = value;
  }

  public boolean getHasSsl() {
    return hasSsl;
  }

  public void setHasSsl(boolean value) {
    this.hasSsl = value;
  }

  public String getDatabaseUser() {
    return databaseUser == null ? "" : databaseUser;
  }

  public void setDatabaseUser(String value) {
    this.databaseUser = value;
  }

  /**
   * The JDBC URL, jdbc:postgresql://host:port/database. The user goes into the URL as the user
   * parameter, since the session passes only the password apart. With SSL the driver uses the
   * JVM's default SSL context, the one the program installs at start.
   */
  @Override
  public String toString() {
    StringBuilder url = new StringBuilder("jdbc:postgresql://").append(getHost()).append(':')
        .append(getPort()).append('/').append(getDatabaseName());
    String separator = "?";
    if (!getDatabaseUser().isEmpty()) {
      url.append(separator).append("user=")
          .append(URLEncoder.encode(getDatabaseUser(), StandardCharsets.UTF_8));
      separator = "&";
    }
    if (getHasSsl()) {
      url.append(separator).append("ssl=true&sslfactory=org.postgresql.ssl.DefaultJavaSSLFactory");
    }
    return url.toString();
  }
}
