package eelk.koguja.dlg;

import org.eclipse.swt.widgets.Shell;

/**
 * Test stand-in for the program's file chooser, a system dialog that a test cannot drive. It
 * takes the place of the real class on the test class path: it shows nothing, and open() returns
 * the path the test set, or null as a cancelled dialog does.
 */
public class DlgFileDialog {
  public static String answer;

  public DlgFileDialog(Shell parent, int style) {
  }

  public void setFilterNames(String[] names) {
  }

  public void setFilterExtensions(String[] extensions) {
  }

  public void setFileName(String name) {
  }

  public String open() {
    return answer;
  }
}
