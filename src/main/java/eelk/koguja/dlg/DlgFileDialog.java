package eelk.koguja.dlg;

import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The file chooser of the program: the system's file dialog. open() returns the chosen path, or
 * null when the dialog was closed without choosing a file.
 */
public class DlgFileDialog extends FileDialog {

  public DlgFileDialog(Shell parent, int style) {
    super(parent, style);
  }

  /**
   * FileDialog refuses subclasses unless this check is passed over.
   */
  @Override
  protected void checkSubclass() {
  }
}
