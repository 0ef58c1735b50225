/*
 * Each run builds a new SeqAAUsers on the main dialog's shell and executes it through Sequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqAAUsers;
import eelk.koguja.seq.Sequence;

public class AAdminUsers extends AAbstractAction {

	public AAdminUsers(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {
		SeqAAUsers seq = new SeqAAUsers(getShell());
		Sequence.execSequence(seq);
	}
}
