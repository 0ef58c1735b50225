/*
 * Starts a new confirmation entry by running the new-confirmation sequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqNewConfirmation;
import eelk.koguja.seq.Sequence;

public class ANewConfirmation extends AAbstractAction {

	/**
	 * Created on the first run and reused afterwards, so every later run executes this same
	 * sequence object.
	 */
	private SeqNewConfirmation seqNewConfirmation;

	public ANewConfirmation(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	public void run() {
		if (seqNewConfirmation == null) seqNewConfirmation = new SeqNewConfirmation(getShell());
		Sequence.execSequence(seqNewConfirmation);
	}
}
