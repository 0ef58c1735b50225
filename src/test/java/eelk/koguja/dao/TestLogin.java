package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomConnection;
import eelk.koguja.preference.MConnection;

import java.sql.SQLException;

/**
 * Logs in to the test database as SeqLogin does: the connection settings come from the -Ddb.*
 * properties (db.host, db.name, ...), and the session works in the user's first congregation.
 * The database is made by db/setup.sh, which creates the user admin (password admin).
 */
public final class TestLogin {

  private TestLogin() {
  }

  /**
   * Closes the current session, if any, and opens one for the user.
   */
  public static Session login(String user, String password) throws SQLException {
    Session.closeCurrent();
    DomConnection conn = new DomConnection();
    MConnection.instance().init(conn);
    Session session = Session.createSession(conn, user.toLowerCase(), password);
    session.setCongregation(MCongregation.listMyCongregations().get(0));
    return session;
  }

  public static Session admin() throws SQLException {
    return login("admin", "admin");
  }
}
