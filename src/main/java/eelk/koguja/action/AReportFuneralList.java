/*
 * Runs the funeral list report over funeral search results by building a new sequence and passing
 * it to Sequence.execSequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqReportFuneralList;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Action for generating list of funerals.
 * 
 */
public class AReportFuneralList extends AAbstractAction {

	public static Logger logger = Logger.getLogger(AReportPersonList.class);

	public AReportFuneralList(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {

		// An empty selection means the full funeral result set is listed. An empty result set ends
		// the action with an information dialog.
		List<Result> results = getMainView().getSelectedResults(SearchMode.FUNERAL);
		if (results.isEmpty()) {
			results = getMainView().getResults(SearchMode.FUNERAL);
			if (results.isEmpty()) {
				GuiUtil.informationDialog(getShell(), "Msg.FuneralResult.Empty");
				return;
			}
		}
		
		Sequence.execSequence(new SeqReportFuneralList(getShell(), results));
	}

}
