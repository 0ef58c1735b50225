/*
 * Hands funeral search results to the detailed funeral report sequence, building a new sequence
 * for every invocation.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqReportFuneralDetails;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Action for generating detailed reports for funerals. 
 * 
 */
public class AReportFuneralDetails extends AAbstractAction {

	public static Logger logger = Logger.getLogger(AReportPersonList.class);

	public AReportFuneralDetails(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {

		// Uses the selected funeral rows if there are any, or else all funeral results. With no
		// results at all, it shows the empty-funeral message and returns without a report.
		List<Result> results = getMainView().getSelectedResults(SearchMode.FUNERAL);
		if (results.isEmpty()) {
			results = getMainView().getResults(SearchMode.FUNERAL);
			if (results.isEmpty()) {
				GuiUtil.informationDialog(getShell(), "Msg.FuneralResult.Empty");
				return;
			}
		}
		
		Sequence.execSequence(new SeqReportFuneralDetails(getShell(), results));
	}

}
