/*
 * Shows a dialog for editing the available donation types: createContents builds a VDonationTypes
 * view, loads it from the database under a progress monitor and redraws it, and any SQLException
 * goes to the shared exception handler.
 */
package eelk.koguja.dlg;

import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VDonationTypes;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Edit the list of available donation types.
 *
 */
public class DlgDonationTypes extends OKCancelDialog {
	private static final Logger logger = Logger.getLogger(DlgDonationTypes.class);
	private static final int MIN_WIDTH = 320;
	private static final int MIN_HEIGHT = 200;

	private VDonationTypes vwDonationTypes;


	/**
	 * Contruct the donation types dialog.
	 * 
	 * @param parentShell
	 */
	public DlgDonationTypes(Shell parentShell) {
		super(parentShell);
	}


	/**
	 * Contruct the donation types dialog.
	 * 
	 * @param parent
	 */
	public DlgDonationTypes(IShellProvider parent) {
		super(parent);
	}


	/**
	 * Create the dialog contents.
	 * 
	 * @param parent
	 */
	@Override
	public Control createContents(Composite parent) {
		// The view must exist before the loader below uses vwDonationTypes; the inherited
		// createContents is not called, so only the dialog area is built.
		createDialogArea(parent);
		getShell().setText(Resources.getString("DlgDonationTypes"));
		getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);

		IRunnableWithProgress r = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {
				monitor.beginTask(Resources.getString("Msg.LoadingDonationTypes"), IProgressMonitor.UNKNOWN);
				try {
					vwDonationTypes.load(monitor);
					monitor.done();
				} catch (SQLException e) {
					monitor.done();
					SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
				}
			}
		};
		// A load error is handled inside the runnable, so refresh still runs and the dialog opens
		// with whatever the view holds.
		Operation.run(getShell(), true, r);
		vwDonationTypes.refresh();

		return parent;
	}


	@Override
	protected Control createDialogArea(Composite parent) {
		Composite panel = (Composite) super.createDialogArea(parent);

		vwDonationTypes = new VDonationTypes(panel);
		vwDonationTypes.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Returns parent, not the panel that holds the view.
		return parent;
	}
}
