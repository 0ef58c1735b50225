/*
 * Starts a new baptism entry by running the new-baptism sequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqNewBaptism;
import eelk.koguja.seq.Sequence;

public class ANewBaptism extends AAbstractAction {

	/**
	 * Created on the first run and reused afterwards, so every later run executes the same
	 * sequence object.
	 */
	private SeqNewBaptism seqNewBaptism;

	public ANewBaptism(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	public void run() {
		if (seqNewBaptism == null) seqNewBaptism = new SeqNewBaptism(getShell());
		Sequence.execSequence(seqNewBaptism);
	}
}
