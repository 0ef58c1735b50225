/*
 * Shows the group-name admin view in a dialog. createContents titles and sizes the shell, builds
 * the view through createDialogArea, then loads the view under a progress monitor and refreshes
 * it.
 */
package eelk.koguja.dlg;

import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VGroupNameAdmin;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * The group names, the kinds of groups (superuser only). The view saves its own changes, so there is no button bar.
 */
public class DlgGroupNameAdmin extends OKCancelDialog {
	private static final Logger logger = Logger.getLogger(DlgGroupNameAdmin.class);
	private static final int MIN_WIDTH = 400, MIN_HEIGHT = 300;
	private VGroupNameAdmin vwGroupNameAdmin;

	public DlgGroupNameAdmin(Shell parentShell) {
		super(parentShell);
	}

	public DlgGroupNameAdmin(IShellProvider parent) {
		super(parent);
	}

	@Override
	public Control createContents(Composite parent) {
		getShell().setText(Resources.getString("DlgGroupNameAdmin"));
		getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
		// This is called directly instead of through super.createContents, so only the view is
		// built. vwGroupNameAdmin stays null until this runs, and the load below needs it.
		createDialogArea(parent);
		Operation.run(getShell(), true, monitor -> {
			monitor.beginTask(Resources.getMsgString("LoadingGroupNames"), IProgressMonitor.UNKNOWN);
			try {
				vwGroupNameAdmin.load(monitor);
			} catch (SQLException e) {
				// A load error is reported here and the dialog still opens. monitor.done below
				// runs in either case.
				SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
			}
			monitor.done();
		});
		// This runs once Operation.run has returned, whether or not the load failed.
		vwGroupNameAdmin.refresh();
		return parent;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		vwGroupNameAdmin = new VGroupNameAdmin(parent, SWT.NONE);
		vwGroupNameAdmin.setLayoutData(new GridData(GridData.FILL_BOTH));
		return parent;
	}
}
