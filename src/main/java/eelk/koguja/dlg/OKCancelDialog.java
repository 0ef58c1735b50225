package eelk.koguja.dlg;

import eelk.koguja.util.Resources;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Base of the dialogs with OK and Cancel buttons. The shell is resizable, and savePreferences is
 * called while the shell is still open, right before it closes.
 */
public class OKCancelDialog extends Dialog {

  public OKCancelDialog(Shell parentShell) {
    super(parentShell);
    setShellStyle(getShellStyle() | SWT.RESIZE);
  }

  public OKCancelDialog(IShellProvider parent) {
    super(parent);
    setShellStyle(getShellStyle() | SWT.RESIZE);
  }

  /**
   * Creates the OK button, which is the default one, and the Cancel button.
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    createButton(parent, IDialogConstants.OK_ID, Resources.getGenString("OK"), true);
    createButton(parent, IDialogConstants.CANCEL_ID, Resources.getGenString("Cancel"), false);
  }

  /**
   * Hook for storing settings of the dialog, such as its size and location. It runs on every
   * close while the shell is still alive; the store is written to disk at shutdown.
   */
  protected void savePreferences() {
  }

  @Override
  public boolean close() {
    if (getShell() != null && !getShell().isDisposed()) {
      savePreferences();
    }
    return super.close();
  }
}
