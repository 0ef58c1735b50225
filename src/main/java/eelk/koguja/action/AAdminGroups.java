/*
 * Each run builds a new SeqAAGroups on the main dialog's shell and executes it through Sequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqAAGroups;
import eelk.koguja.seq.Sequence;

public class AAdminGroups extends AAbstractAction {

	public AAdminGroups(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {
		SeqAAGroups seq = new SeqAAGroups(getShell());
		Sequence.execSequence(seq);
	}
}
