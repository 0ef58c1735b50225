/*
 * Starts a new funeral entry by running the new-funeral sequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqNewFuneral;
import eelk.koguja.seq.Sequence;

public class ANewFuneral extends AAbstractAction {

	/**
	 * Created on the first run and reused afterwards, so every later run executes the same
	 * sequence object.
	 */
	private SeqNewFuneral seqNewFuneral;

	public ANewFuneral(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	public void run() {
		if (seqNewFuneral == null) seqNewFuneral = new SeqNewFuneral(getShell());
		Sequence.execSequence(seqNewFuneral);
	}
}
