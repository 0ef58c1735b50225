/*
 * Each run constructs a new SeqAADonationUses on the main dialog's shell and executes it through
 * Sequence.execSequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqAADonationUses;
import eelk.koguja.seq.Sequence;

public class AAdminDonationUses extends AAbstractAction {

	public AAdminDonationUses(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}
	@Override
	public void run() {
		SeqAADonationUses seq = new SeqAADonationUses(getShell());
		Sequence.execSequence(seq);
	}
}
