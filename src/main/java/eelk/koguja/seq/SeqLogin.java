/*
 * Logs the user in through DlgLogin and sets the session congregation. exec reopens the login
 * dialog until a LoadCongsProgress run reports SeqCompleted; each run gets the typed name and
 * password, opens the database session, lists the user's congregations and runs
 * MUpdateIsFullyQualified. With exactly one congregation it is used directly. Otherwise the same
 * dialog is reopened with the list, the id stored under LOGIN_CONGREGATION is preselected, and the
 * chosen congregation is loaded, set on the session and stored. Cancelling either dialog returns
 * SeqCancelled.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.dao.MCongregation;
import eelk.koguja.dao.MUpdateIsFullyQualified;
import eelk.koguja.dlg.DlgLogin;
import eelk.koguja.model.DomCongregation;
import eelk.koguja.model.DomConnection;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.preference.MConnection;
import eelk.koguja.preference.Preferences;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class SeqLogin extends Sequence {
	public static final String LOGIN_CONGREGATION = "login.congregation";
	public static final Logger logger = Logger.getLogger(SeqLogin.class);
	private DlgLogin dlgLogin;

	public SeqLogin(final Shell parent) {
		super(parent);
	}

	@Override
	protected SeqResult exec() {
		// The dialog is kept in a field and reused by later exec calls on the same sequence, which
		// is why its dialogCode has to be reset below.
		if (dlgLogin == null)
			dlgLogin = new DlgLogin(modalParent);
		LoadCongsProgress op = new LoadCongsProgress();
		do {
			int dlgCode = dlgLogin.open();
			if (dlgCode != Window.OK)
				return SeqResult.SeqCancelled;
			// the dialog was closed through its configuration button
			if (dlgLogin.dialogCode == DlgLogin.CONFIGURATION_ID) {
				// Clear the flag so the next open of the reused dialog is not taken for another
				// configuration click; the sequence then ends as completed without logging in.
				dlgLogin.dialogCode = 0;
				return SeqResult.SeqCompleted;
			}
			// The user name is always lower-cased before the session is created, so capitals typed
			// by the user make no difference.
			op.setUserName(dlgLogin.getUserName().toLowerCase());
			op.setPassword(dlgLogin.getPassword());
			// A failed run leaves its result at SeqFailed, so the loop shows the login dialog
			// again; the same op object is reused and its fields are overwritten each round.
			Operation.run(parent, false, op);
		} while (!op.getResult().equals(SeqResult.SeqCompleted));
		//If only one is accessible by user, use that one without asking to select
		if (op.getCongs().size() != 1) {
			dlgLogin.setCongregations(op.getCongs());
			// The congregation id saved after the last successful selection is offered as the
			// default.
			if (Preferences.getStore().contains(LOGIN_CONGREGATION))
				dlgLogin.setDefaultCong(Preferences.getStore().getInt(
					LOGIN_CONGREGATION));
			int dlgCode = dlgLogin.open();
			// A cancelled choice changes neither the session nor the stored default.
			if (dlgCode != Window.OK)
				return SeqResult.SeqCancelled;
			try {
				int congId = dlgLogin.getSelectedCongId();
				DomCongregation cong = MCongregation.instance().get(congId);
				Session.current().setCongregation(cong);
				// Stored only after the congregation was loaded and set on the session, so a
				// failed lookup keeps the earlier default.
				Preferences.getStore().setValue(LOGIN_CONGREGATION, congId);
			} catch (SQLException ex) {
				SwtExceptionHandler.instance().Ex(ex, logger,
					Resources.getErrString("LogIn.Failed")); //$NON-NLS-1$
				return SeqResult.SeqFailed;
			} catch (ObjectNotFound ex) {
				SwtExceptionHandler.instance().Ex(ex, logger,
					Resources.getErrString("LogIn.Failed")); //$NON-NLS-1$
				return SeqResult.SeqFailed;
			}
		} else
			Session.current().setCongregation(op.getCongs().get(0));
		logger.info("Selected Congregation: " + Session.current().getCongregation()); //$NON-NLS-1$
		return SeqResult.SeqCompleted;
	}

	private static class LoadCongsProgress implements IRunnableWithProgress {
		private String userName;
		private String password;
		private List<DomCongregation> congs;
		private SeqResult result;

		public LoadCongsProgress() {
		}

		public void setUserName(final String value) {
			this.userName = value;
		}

		public void setPassword(final String value) {
			this.password = value;
		}

		public List<DomCongregation> getCongs() {
			return this.congs;
		}

		public SeqResult getResult() {
			return this.result;
		}

		@Override
		public void run(final IProgressMonitor p) {
			try {
				p.beginTask(Resources.getMsgString("LogIn.LogIn"), 2); //$NON-NLS-1$
				p.subTask(Resources.getMsgString("LogIn.CreateSession")); //$NON-NLS-1$
				DomConnection conn = new DomConnection();
				MConnection.instance().load(conn);
				MConnection.instance().init(conn);
				// Connection settings are loaded and initialised through MConnection before the
				// session is created with the given credentials.
				Session.createSession(conn, this.userName, this.password);
				p.worked(1);
				p.subTask(Resources.getMsgString("LoadingCongregations")); //$NON-NLS-1$
				this.congs = MCongregation.listMyCongregations();
				p.worked(1);
				p.subTask(Resources.getMsgString("UpdateIsFullyQualified")); //$NON-NLS-1$
				MUpdateIsFullyQualified.UpdateIsFullyQualified();
				p.worked(1);
				p.done();
				this.result = SeqResult.SeqCompleted;
			} catch (SQLException e) {
				p.done();
				SwtExceptionHandler.instance().Ex(e, logger,
					Resources.getErrString("LogIn.EstablishDBConnection")); //$NON-NLS-1$
				this.result = SeqResult.SeqFailed;
			}
		}
	}
}
