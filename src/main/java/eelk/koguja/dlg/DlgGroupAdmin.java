/*
 * Shows a group administration dialog: createContents sets the title and minimum size, builds a
 * VGroupAdmin view, loads groups into it under a progress monitor and redraws it, and load errors
 * go to the shared exception handler.
 */
package eelk.koguja.dlg;

import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VGroupAdmin;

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

/**
 * Group administration.
 */
public class DlgGroupAdmin extends OKCancelDialog {
	private static final Logger logger = Logger.getLogger(DlgGroupAdmin.class);
	private static final int MIN_WIDTH = 400;
	private static final int MIN_HEIGHT = 300;

	private VGroupAdmin vwGroupAdmin;


	/**
	 * Contruct the group admin dialog.
	 * 
	 * @param parentShell
	 */
	public DlgGroupAdmin(Shell parentShell) {
		super(parentShell);
	}


	/**
	 * Contruct the group admin dialog.
	 * 
	 * @param parent
	 */
	public DlgGroupAdmin(IShellProvider parent) {
		super(parent);
	}


	/**
	 * Create the dialog contents.
	 * 
	 * @param parent
	 */
	public Control createContents(Composite parent) {
		getShell().setText(Resources.getString("DlgGroupAdmin"));
		getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);

		// Only the dialog area is built, because the inherited createContents is not called;
		// parent itself is returned as the contents.
		createDialogArea(parent);

		IRunnableWithProgress r = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {
				monitor.beginTask(Resources.getString("Msg.LoadingGroups"), IProgressMonitor.UNKNOWN);
				try {
					vwGroupAdmin.load(monitor);
					monitor.done();
				} catch (SQLException e) {
					monitor.done();
					SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
				}
			}
		};
		// An SQLException is handled in the runnable, so refresh still runs and the dialog opens
		// with whatever the view holds.
		Operation.run(getShell(), true, r);
		vwGroupAdmin.refresh();

		return parent;
	}


	protected Control createDialogArea(Composite parent) {
		// Does not call the inherited createDialogArea, so the view sits directly in parent with
		// no extra panel around it.
		vwGroupAdmin = new VGroupAdmin(parent, SWT.NONE);
		vwGroupAdmin.setLayoutData(new GridData(GridData.FILL_BOTH));

		return parent;
	}
}
