/*
 * Sends donation search results to the detailed donation report sequence, which
 * Sequence.execSequence runs.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqReportDonationDetails;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Action for generating detailed reports for donations. 
 * 
 */
public class AReportDonationDetails extends AAbstractAction {

	public static Logger logger = Logger.getLogger(AReportPersonList.class);

	public AReportDonationDetails(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {

		// Selected donation rows are reported when present, and otherwise the whole donation
		// result list is used. If that list is empty as well, an information dialog replaces the
		// report.
		List<Result> results = getMainView().getSelectedResults(SearchMode.DONATION);
		if (results.isEmpty()) {
			results = getMainView().getResults(SearchMode.DONATION);
			if (results.isEmpty()) {
				GuiUtil.informationDialog(getShell(), "Msg.DonationResult.Empty");
				return;
			}
		}
		
		Sequence.execSequence(new SeqReportDonationDetails(getShell(), results));
	}

}
