/*
 * Address picker dialog that loads its view's data before it shows itself and does not show at all
 * if loading fails. open calls load, which runs the view's load behind a progress monitor. A
 * SQLException or ObjectNotFound is reported and clears loadSucceeded, and open then returns
 * CANCEL without opening.
 */
package eelk.koguja.dlg;

import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VSelectAddress;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DlgSelectAddress extends OKCancelIconDialog {
	public static final Logger logger = Logger.getLogger(DlgSelectAddress.class);
	private VSelectAddress vwSelectAddress;
	/**
	 * Kept as a field so the anonymous runnable can clear it; load resets it to true at the start
	 * of each call.
	 */
	private boolean loadSucceeded;
	
	public DlgSelectAddress(Shell parentShell) {
		super(parentShell);
	}
	
	public VSelectAddress getView() { return vwSelectAddress; }
	
	@Override
	public int open() {
		// load uses vwSelectAddress and the shell, and the view is only assigned in
		// createDialogArea, so the contents must already be created when open is called.
		return load() ? super.open() : CANCEL;
	}

	@Override
	public Control createContents(Composite parent) {
		Composite panel = (Composite)super.createContents(parent);
		getShell().setMinimumSize(300, 300);
		getShell().setText(Resources.getString("DlgSelectAddress"));
		return panel;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		parent.setLayout(new GridLayout(1, true));
		vwSelectAddress = new VSelectAddress(parent);
		vwSelectAddress.setLayoutData(new GridData(GridData.FILL_BOTH));
		return parent;
	}
	
	private boolean load() {
		loadSucceeded = true;
		
		Operation.run(getShell(), true, new IRunnableWithProgress() {
			public void run(IProgressMonitor p)
				throws InvocationTargetException, InterruptedException {
				try {
					p.beginTask(Resources.getMsgString("Load.Loading"), IProgressMonitor.UNKNOWN);
					vwSelectAddress.load(p);
					p.done();
				} catch (SQLException ex) {
					p.done();
					SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Load"));
					loadSucceeded = false;
					return;
				} catch (ObjectNotFound ex) {
					p.done();
					SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("ObjectNotFound"));
					loadSucceeded = false;
					return;
				}
			}
		});
		
		// The view is refreshed even after a failed load, because this line runs once
		// Operation.run returns.
		vwSelectAddress.refresh();
		return loadSucceeded;
	}
}
