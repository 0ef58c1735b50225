package eelk.koguja.util;

import org.apache.log4j.Logger;

/**
 * Reports exceptions to the user: logs them, then shows the message. Safe to call from a progress
 * runnable's thread and before any window exists (see iExceptionHandler).
 */
public final class SwtExceptionHandler {

  private static final SwtExceptionHandler theInstance = new SwtExceptionHandler();

  private SwtExceptionHandler() {
  }

  public static SwtExceptionHandler instance() {
    return theInstance;
  }

  /**
   * Logs e with the message to the logger, then shows the message in an error dialog.
   */
  public void Ex(Throwable e, Logger logger, String message) {
    iExceptionHandler.handleException(e, logger, null, message);
  }
}
