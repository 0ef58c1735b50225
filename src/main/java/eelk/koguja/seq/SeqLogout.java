/*
 * Ends the current session, optionally after a confirmation dialog, and on success resets the main
 * window's title, result list, preview tabs and status line. The anonymous runnable closes the
 * session and writes the outcome to seqResult, which exec reads after Operation.run has returned.
 * Declining the confirmation sets SeqCancelled without touching the session.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.dlg.DlgMain;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VMain;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Logs user out. Prompts before logging out if confirmation is requested
 */
public class SeqLogout extends Sequence {
	public static final Logger logger = Logger.getLogger(SeqLogout.class);
	private SeqResult seqResult;
	private final boolean confirm;

	public SeqLogout(final Shell parent, final boolean confirm) {
		super(parent);
		this.confirm = confirm;
	}

	@Override
	protected SeqResult exec() {
		// When no confirmation is requested, logout always goes ahead.
		boolean doLogout = true;
		if (this.confirm)
			doLogout = GuiUtil.confirmationDialog(this.parent, "Msg.ConfirmLogout"); //$NON-NLS-1$
		if (doLogout) {
			IRunnableWithProgress r = new IRunnableWithProgress() {
				@Override
				public void run(final IProgressMonitor p) {
					p.beginTask(Resources.getMsgString("Logout"), //$NON-NLS-1$
						IProgressMonitor.UNKNOWN);
					try {
						Session.closeCurrent();
						seqResult = SeqResult.SeqCompleted;
						p.done();
					} catch (SQLException e) {
						p.done();
						seqResult = SeqResult.SeqFailed;
						SwtExceptionHandler.instance().Ex(e, logger,
							Resources.getErrString("Logout")); //$NON-NLS-1$
					}
				}
			};
			Operation.run(this.parent, false, r);
		} else {
			this.seqResult = SeqResult.SeqCancelled;
		}
		// The window is reset only when Session.closeCurrent succeeded; a failure or a cancel
		// leaves the views as they are.
		if (this.seqResult == SeqResult.SeqCompleted) {
			//set status line, views, etc
			DlgMain dlgMain = DlgMain.instance();
			final VMain vMain = dlgMain.getVMain();
			dlgMain.updateTitle();
			vMain.getResultComposite().clearAllResults();
			vMain.getPreviewComposite().closeAllTabs();
			dlgMain.setStatusLineMessage(""); //$NON-NLS-1$
		}
		return this.seqResult;
	}
}
