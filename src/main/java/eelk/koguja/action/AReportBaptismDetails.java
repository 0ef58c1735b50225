/*
 * Gathers baptism search results and runs the detailed baptism report sequence on them through
 * Sequence.execSequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqReportBaptismDetails;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Action for generating detailed reports for baptisms. 
 * 
 */
public class AReportBaptismDetails extends AAbstractAction {

	public static Logger logger = Logger.getLogger(AReportPersonList.class);

	public AReportBaptismDetails(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {

		// Only the selected baptism rows are used when there are any; otherwise every baptism
		// result is used. When both are empty, the empty-result message is shown and no report is
		// started.
		List<Result> results = getMainView().getSelectedResults(SearchMode.BAPTISM);
		if (results.isEmpty()) {
			results = getMainView().getResults(SearchMode.BAPTISM);
			if (results.isEmpty()) {
				GuiUtil.informationDialog(getShell(), "Msg.BaptismResult.Empty");
				return;
			}
		}
		
		Sequence.execSequence(new SeqReportBaptismDetails(getShell(), results));
	}

}
