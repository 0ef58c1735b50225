/*
 * Starts a new person entry by running the new-person sequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqNewPerson;
import eelk.koguja.seq.Sequence;

public class ANewPerson extends AAbstractAction {

	/**
	 * Created on the first run and reused afterwards, so every later run executes the same
	 * sequence object.
	 */
	private SeqNewPerson seqNewPerson;

	public ANewPerson(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	public void run() {
		if (seqNewPerson == null) seqNewPerson = new SeqNewPerson(getShell());
		Sequence.execSequence(seqNewPerson);
	}
}
