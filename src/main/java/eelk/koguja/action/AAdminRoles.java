/*
 * Each run creates a new SeqAARoles for the main dialog's shell and executes it through Sequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqAARoles;
import eelk.koguja.seq.Sequence;

public class AAdminRoles extends AAbstractAction {

	public AAdminRoles(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {
		SeqAARoles seq = new SeqAARoles(getShell());
		Sequence.execSequence(seq);
	}
}
