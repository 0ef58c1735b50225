/*
 * Creates a new donation list with details sequence on every run, given only the shell, and
 * executes it without reading any search results.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqReportDonationListWithDetails;
import eelk.koguja.seq.Sequence;

/**
 * Action for generating list of donations with details. 
 * 
 */
public class AReportDonationListWithDetails extends AAbstractAction {

	public AReportDonationListWithDetails(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {	
		Sequence.execSequence(new SeqReportDonationListWithDetails(getShell()));
	}

}
