package eelk.koguja.util;

import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs a long operation in a progress dialog and returns when it has finished.
 */
public final class Operation {
  private static final Logger logger = Logger.getLogger(Operation.class);

  private Operation() {
  }

  /**
   * Runs the runnable in a progress dialog owned by shell (null: no owner). A failure escaping the
   * runnable is logged and shown, not thrown. Without a display on this thread and no shell, the
   * runnable runs directly, with no dialog.
   * @param background true runs it in a separate thread with a Cancel button, so the window stays
   *          responsive; false runs it in the user interface thread and it cannot be cancelled
   */
  public static void run(Shell shell, boolean background, IRunnableWithProgress runnable) {
    try {
      if (shell == null && Display.getCurrent() == null) {
        runnable.run(new NullProgressMonitor());
      } else {
        new ProgressMonitorDialog(shell).run(background, background, runnable);
      }
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause() == null ? e : e.getCause();
      iExceptionHandler.handleException(cause, logger, shell, Resources.getErrString("Operation"));
    } catch (RuntimeException e) {
      iExceptionHandler.handleException(e, logger, shell, Resources.getErrString("Operation"));
    } catch (InterruptedException e) {
      logger.info("Operation cancelled");
    }
  }
}
