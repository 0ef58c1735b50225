/*
 * Exit command bound to Ctrl+Q. It runs the logout sequence and closes the main dialog only when
 * logout completes; any other result keeps the application open.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqLogout;
import eelk.koguja.seq.Sequence;

import org.eclipse.swt.SWT;

public class AFileExit extends AAbstractAction {

	public AFileExit(DlgMain dlgMain, String text) {
		super(dlgMain, text);
		setAccelerator(SWT.CONTROL | 'Q');
	}

	public void run() {
		Sequence.SeqResult s = Sequence.execSequence(new SeqLogout(getShell(), false));
		if (s == Sequence.SeqResult.SeqCompleted) {
			getMainDlg().close();
		}
	}
}
