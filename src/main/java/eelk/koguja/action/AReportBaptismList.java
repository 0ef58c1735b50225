/*
 * Builds the baptism list report from baptism search results and executes it as a new sequence on
 * every run.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqReportBaptismList;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Action for generating list of baptisms.
 * 
 */
public class AReportBaptismList extends AAbstractAction {

	public static Logger logger = Logger.getLogger(AReportPersonList.class);

	public AReportBaptismList(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {

		// A selection limits the list to those rows, and with no selection the whole baptism
		// result set is listed. An empty result set ends the action with a message instead of a
		// report.
		List<Result> results = getMainView().getSelectedResults(SearchMode.BAPTISM);
		if (results.isEmpty()) {
			results = getMainView().getResults(SearchMode.BAPTISM);
			if (results.isEmpty()) {
				GuiUtil.informationDialog(getShell(), "Msg.BaptismResult.Empty");
				return;
			}
		}
		
		Sequence.execSequence(new SeqReportBaptismList(getShell(), results));
	}

}
