/*
 * Starts a new donation entry by running the new-donation sequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqNewDonation;
import eelk.koguja.seq.Sequence;

public class ANewDonation extends AAbstractAction {

	/**
	 * Created on the first run and reused afterwards, so every later run executes this same
	 * sequence object.
	 */
	private SeqNewDonation seqNewDonation;

	public ANewDonation(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	public void run() {
		if (seqNewDonation == null) seqNewDonation = new SeqNewDonation(getShell());
		Sequence.execSequence(seqNewDonation);
	}
}
