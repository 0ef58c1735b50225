/*
 * Role administration dialog that builds its view straight into the parent composite and fills it
 * from the database before returning. createContents creates the area, runs the view's load behind
 * a progress monitor through Operation.run, and then refreshes the view. A SQLException is
 * reported through SwtExceptionHandler, and the dialog still goes on with whatever the view holds.
 */
package eelk.koguja.dlg;

import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VRoleAdmin;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DlgRoleAdmin extends OKCancelDialog {
	private static final Logger logger = Logger.getLogger(DlgRoleAdmin.class);
	private static final int MIN_WIDTH = 400, MIN_HEIGHT = 250;
	private VRoleAdmin vwRoleAdmin;
	
	public DlgRoleAdmin(final Shell parentShell) {
		super(parentShell);
	}

	public DlgRoleAdmin(final IShellProvider parent) {
		super(parent);
	}

	public Control createContents(Composite parent) {
		getShell().setText(Resources.getString("DlgRoleAdmin"));
		getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
		
		// The base createContents is not called, so the view is added directly to parent with no
		// wrapper composite in between.
		createDialogArea(parent);
		
		IRunnableWithProgress r = new IRunnableWithProgress() {
			
			@Override
			public void run(IProgressMonitor p) {
				// IProgressMonitor.UNKNOWN gives an indeterminate progress display.
				p.beginTask(Resources.getString("Msg.LoadingRoles"), IProgressMonitor.UNKNOWN);
				
				try {
					vwRoleAdmin.load(p);
					p.done();
				} catch (SQLException e) {
					// done is called on the failure path too, so the progress display ends before
					// the error is reported.
					p.done();
					SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
				}
			}
		};
		Operation.run(getShell(), true, r);
		
		// Refresh runs after Operation.run returns, whether the load succeeded or not.
		vwRoleAdmin.refresh();
		
		return parent;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		vwRoleAdmin = new VRoleAdmin(parent, SWT.NONE);
		vwRoleAdmin.setLayoutData(new GridData(GridData.FILL_BOTH));
		return parent;
	}
}
