/*
 * Logs the user out through the logout sequence and, only once it completes, has the main dialog
 * fire the login again.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqLogout;
import eelk.koguja.seq.Sequence;

public class AFileLogout extends AAbstractAction {

	public AFileLogout(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	public void run() {
		Sequence.SeqResult s = Sequence.execSequence(new SeqLogout(getShell(), false));
		if (s == Sequence.SeqResult.SeqCompleted) {
			getMainDlg().fireLogin();
		}
	}

}
