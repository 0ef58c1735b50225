/*
 * Each run constructs a SeqAAdPersonsExtraInfo on the main dialog's shell and hands it to
 * Sequence.execSequence, without keeping it.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqAAdPersonsExtraInfo;
import eelk.koguja.seq.Sequence;

public class AAdminPersonsExtraInfo extends AAbstractAction {

	public AAdminPersonsExtraInfo(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}
	@Override
	public void run() {
		SeqAAdPersonsExtraInfo seq = new SeqAAdPersonsExtraInfo(getShell());
		Sequence.execSequence(seq);
	}
}
