/*
 * Edits an address in a dialog whose view loads its data before the shell is shown. open builds
 * the widgets if needed, then load runs the view's load under a progress monitor, notes any
 * failure in loadSucceeded and refreshes the view. Only a successful load lets the dialog open. OK
 * keeps the dialog open until the view's collect accepts the entries.
 */
package eelk.koguja.dlg;

import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VAddressEdit;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Edits an address. OK only collects it; the caller saves it.
 */
public class DlgAddressEdit extends OKCancelDialog {
  private static final Logger logger = Logger.getLogger(DlgAddressEdit.class);
  private static final int MIN_WIDTH = 400, MIN_HEIGHT = 320;

  private VAddressEdit vwAddressEdit;
  /**
   * A field rather than a local, because the anonymous runnable in load has to assign it and Java
   * lets inner classes assign only fields.
   */
  private boolean loadSucceeded;

  public DlgAddressEdit(IShellProvider parent) {
    super(parent);
  }

  public VAddressEdit getView() {
    return vwAddressEdit;
  }

  /**
   * Loads the address before the dialog shows; a failed load returns CANCEL without showing it.
   */
  @Override
  public int open() {
    // The view is made in createDialogArea, so create must run before load can reach it. A
    // disposed view from an earlier closed dialog makes create rebuild the widgets.
    if (getView() == null || getView().isDisposed()) {
      create();
    }
    return load() ? super.open() : CANCEL;
  }

  @Override
  protected Control createContents(Composite parent) {
    Control contents = super.createContents(parent);
    getShell().setText(Resources.getString("DlgAddressEdit"));
    getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
    return contents;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite panel = (Composite) super.createDialogArea(parent);
    vwAddressEdit = new VAddressEdit(panel);
    vwAddressEdit.setLayoutData(new GridData(GridData.FILL_BOTH));
    return panel;
  }

  @Override
  protected void okPressed() {
    // When collect returns false the dialog stays open so the user can correct the entries.
    if (vwAddressEdit.collect()) {
      super.okPressed();
    }
  }

  private boolean load() {
    // Reset on every load so that a failure from an earlier open does not carry over.
    loadSucceeded = true;
    Operation.run(getShell(), true, new IRunnableWithProgress() {
      public void run(IProgressMonitor p) throws InvocationTargetException, InterruptedException {
        try {
          vwAddressEdit.load(p);
        } catch (SQLException ex) {
          // The monitor's task is ended before the error is reported. The false flag then makes
          // open return CANCEL.
          p.done();
          SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Load"));
          loadSucceeded = false;
        } catch (ObjectNotFound ex) {
          p.done();
          SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("ObjectNotFound"));
          loadSucceeded = false;
        }
      }
    });
    // Runs after the operation whether or not the load succeeded, so the view shows whatever load
    // put into it.
    vwAddressEdit.refresh();
    return loadSucceeded;
  }
}
