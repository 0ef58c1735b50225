/*
 * Starts a new wedding entry by running the new-wedding sequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqNewWedding;
import eelk.koguja.seq.Sequence;

public class ANewWedding extends AAbstractAction {

	/**
	 * Created on the first run and reused afterwards, so every later run executes the same
	 * sequence object.
	 */
	private SeqNewWedding seqNewWedding;

	public ANewWedding(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	public void run() {
		if (seqNewWedding == null) seqNewWedding = new SeqNewWedding(getShell());
		Sequence.execSequence(seqNewWedding);
	}
}
