/*
 * Creates a SeqAADonationTypes for the main dialog's shell on each run and passes it to
 * Sequence.execSequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqAADonationTypes;
import eelk.koguja.seq.Sequence;

public class AAdminDonationTypes extends AAbstractAction {

	public AAdminDonationTypes(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}
	@Override
	public void run() {
		SeqAADonationTypes seq = new SeqAADonationTypes(getShell());
		Sequence.execSequence(seq);
	}
}
