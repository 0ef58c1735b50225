/*
 * Builds a new SeqModifyConnection on the main dialog's shell on each run and executes it, so no
 * sequence state is carried over from earlier runs.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqModifyConnection;
import eelk.koguja.seq.Sequence;

/**
 * Action for modifying the connection to the database.
 */
public class AAdminConnection extends AAbstractAction {

	public AAdminConnection(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {
		SeqModifyConnection seq = new SeqModifyConnection(getShell());
		Sequence.execSequence(seq);
	}
}
