/*
 * Lists the congregations in a dialog without a button bar. createContents sets the title and
 * minimum size, builds the view straight into the parent, loads it under a progress monitor of
 * unknown length, then refreshes it. A load error is reported, but the dialog still opens with
 * what the view holds.
 */
package eelk.koguja.dlg;

import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VCongregations;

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
 * The congregations with their deanery, e-mail and address (superuser only). The view saves its own changes, so there is no button bar.
 */
public class DlgCongregations extends OKCancelDialog {
	private static final Logger logger = Logger.getLogger(DlgCongregations.class);
	private static final int MIN_WIDTH = 600, MIN_HEIGHT = 400;
	private VCongregations vwCongregations;

	public DlgCongregations(Shell parentShell) {
		super(parentShell);
	}

	public DlgCongregations(IShellProvider parent) {
		super(parent);
	}

	@Override
	public Control createContents(Composite parent) {
		getShell().setText(Resources.getString("DlgCongregations"));
		getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
		// The view must exist before the load below uses it.
		createDialogArea(parent);
		Operation.run(getShell(), true, monitor -> {
			monitor.beginTask(Resources.getMsgString("LoadingCongregations"), IProgressMonitor.UNKNOWN);
			try {
				vwCongregations.load(monitor);
			} catch (SQLException e) {
				SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
			}
			// Reached after an error too, so the monitor's task ends either way.
			monitor.done();
		});
		vwCongregations.refresh();
		return parent;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The view goes directly into the parent, without the panel the parent class's
		// createDialogArea would add.
		vwCongregations = new VCongregations(parent, SWT.NONE);
		vwCongregations.setLayoutData(new GridData(GridData.FILL_BOTH));
		return parent;
	}
}
