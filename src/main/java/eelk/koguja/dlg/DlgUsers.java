/*
 * User administration dialog, at least 800 by 500, that builds a users view and a VAddModDel
 * button panel straight into the parent and then loads users from the database behind a progress
 * monitor. A SQLException during loading is reported through SwtExceptionHandler, and the view is
 * refreshed afterwards in either case.
 */
package eelk.koguja.dlg;

import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VAddModDel;
import eelk.koguja.view.VUsers;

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

public class DlgUsers extends OKCancelDialog {
	private static final Logger logger = Logger.getLogger(DlgUsers.class);
	private static final int MIN_WIDTH = 800, MIN_HEIGHT = 500;
	private VUsers vwUsers;
	
	public DlgUsers(final Shell parentShell) {
		super(parentShell);
	}

	public DlgUsers(final IShellProvider parent) {
		super(parent);
	}

	/**
	 * The area is built here without super.createContents. Users are loaded behind a progress
	 * monitor before returning.
	 */
	public Control createContents(Composite parent) {
		getShell().setText(Resources.getString("DlgUsers"));
		getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
		createDialogArea(parent);
		
		IRunnableWithProgress r = new IRunnableWithProgress() {
			public void run(IProgressMonitor p) {
				p.beginTask(Resources.getString("Msg.LoadingUsers"), IProgressMonitor.UNKNOWN);
				
				try {
					vwUsers.load(p);
					p.done();
				} catch (SQLException e) {
					// done comes before the error report, so the progress display closes on
					// failure too.
					p.done();
					SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
				}
			}
		};
		
		Operation.run(getShell(), true, r);
		// Runs after Operation.run returns, whether or not the load threw.
		vwUsers.refresh();
		
		return parent;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		vwUsers = new VUsers(parent, SWT.NONE);
		vwUsers.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// The button panel is created in the same parent after the users view and is then handed
		// to the view through setButtonsPanel.
		VAddModDel cmpButtons = new VAddModDel(parent, SWT.NONE);
		vwUsers.setButtonsPanel(cmpButtons);
		
		return parent;
	}
}
