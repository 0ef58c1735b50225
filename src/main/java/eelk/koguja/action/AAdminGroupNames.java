/*
 * Each run creates a SeqAAGroupNames bound to the main dialog's shell and starts it with
 * Sequence.execSequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqAAGroupNames;
import eelk.koguja.seq.Sequence;

public class AAdminGroupNames extends AAbstractAction {

	public AAdminGroupNames(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {
		SeqAAGroupNames seq = new SeqAAGroupNames(getShell());
		Sequence.execSequence(seq);
	}
}
