package eelk.koguja.sql;

import eelk.koguja.Session;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Keeps the session's database connection alive: when no query has gone through the session for
 * a while, it checks the connection, which sends a trivial query to the server. Its timer thread
 * is a daemon, so it never keeps the program running.
 */
public class ConnectionRefresher {
  private static final Logger logger = Logger.getLogger(ConnectionRefresher.class);

  /**
   * Idle time after which the connection is touched, in milliseconds.
   */
  private static final long IDLE_TIME = 5 * 60 * 1000L;

  /**
   * Seconds to wait for the server's answer.
   */
  private static final int TIMEOUT = 30;

  private final Timer timer = new Timer("ConnectionRefresher", true);

  private volatile long lastQuery = System.currentTimeMillis();

  public ConnectionRefresher() {
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        if (System.currentTimeMillis() - lastQuery >= IDLE_TIME) refresh();
      }
    }, IDLE_TIME, IDLE_TIME / 5);
  }

  /**
   * Records that the connection was just used.
   */
  public void queryExecuted() {
    lastQuery = System.currentTimeMillis();
  }

  /**
   * Stops the refresher for good.
   */
  public void terminate() {
    timer.cancel();
  }

  /**
   * Checks the current session's connection; Session.connection() also records the use.
   */
  private void refresh() {
    Connection con = Session.connection();
    if (con == null) return;
    try {
      if (!con.isValid(TIMEOUT)) logger.warn("Database connection is no longer valid");
    } catch (SQLException e) {
      logger.warn("Refreshing the database connection failed", e);
    }
  }
}
