/*
 * Passes confirmation search results to the detailed confirmation report sequence, creating a new
 * sequence on each run.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqReportConfirmationDetails;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

import org.apache.log4j.Logger;

public class AReportConfirmationDetails extends AAbstractAction {

	public static Logger logger = Logger.getLogger(AReportPersonList.class);

	public AReportConfirmationDetails(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {

		// Prefers the selected confirmation rows and falls back to all confirmation results. When
		// neither has any rows, it shows the empty-result message and returns.
		List<Result> results = getMainView().getSelectedResults(SearchMode.CONFIRMATION);
		if (results.isEmpty()) {
			results = getMainView().getResults(SearchMode.CONFIRMATION);
			if (results.isEmpty()) {
				GuiUtil.informationDialog(getShell(), "Msg.ConfirmationResult.Empty");
				return;
			}
		}
		
		Sequence.execSequence(new SeqReportConfirmationDetails(getShell(), results));
	}

}
