package eelk.koguja.util;

import java.text.MessageFormat;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Reports an exception: logs it, then shows the message in an error dialog. It works from any
 * thread, and before any window exists: without a display the message is only logged and printed.
 */
public final class iExceptionHandler {

  private iExceptionHandler() {
  }

  /**
   * @param e the exception, may be null
   * @param logger the caller's logger
   * @param shell owner of the dialog; null takes the active window, if any
   * @param message the text to show, a MessageFormat pattern
   * @param args fill {0}, {1}, ... of the message
   */
  public static void handleException(Throwable e, Logger logger, Shell shell, String message, Object... args) {
    String text = MessageFormat.format(message, args);
    logger.error(text, e);
    Display display = findDisplay();
    if (display == null) {
      System.err.println(text);
      return;
    }
    final String shown = e == null || e.getLocalizedMessage() == null ? text : text + "\n\n" + e.getLocalizedMessage();
    Runnable r = new Runnable() {
      public void run() {
        Shell parent = shell != null && !shell.isDisposed() ? shell : display.getActiveShell();
        MessageDialog.openError(parent, Resources.getGenString("Error"), shown);
      }
    };
    if (display.getThread() == Thread.currentThread())
      r.run();
    else
      display.syncExec(r);
  }

  /**
   * The display of the user interface thread, found without creating one.
   * @return null when no display exists or it is disposed
   */
  static Display findDisplay() {
    Display display = Display.getCurrent();
    if (display == null) {
      for (Thread t : Thread.getAllStackTraces().keySet()) {
        display = Display.findDisplay(t);
        if (display != null) break;
      }
    }
    return display == null || display.isDisposed() ? null : display;
  }
}
