/*
 * Starts a new donation list report sequence given the shell and null, so no search results from
 * the main view are passed in.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqReportDonationList;
import eelk.koguja.seq.Sequence;

/**
 * Action for generating list of donations. 
 * 
 */
public class AReportDonationList extends AAbstractAction {

	public AReportDonationList(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {	
		Sequence.execSequence(new SeqReportDonationList(getShell(), null));
	}

}
