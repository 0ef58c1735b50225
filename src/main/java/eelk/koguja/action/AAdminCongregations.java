/*
 * Builds a new SeqAACongregations on the main dialog's shell on each run and hands it to
 * Sequence.execSequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqAACongregations;
import eelk.koguja.seq.Sequence;

public class AAdminCongregations extends AAbstractAction {

	public AAdminCongregations(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {
		SeqAACongregations seq = new SeqAACongregations(getShell());
		Sequence.execSequence(seq);
	}
}
