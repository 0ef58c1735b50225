/*
 * Hands person search results to the person names list sequence, building a new sequence instance
 * every time it runs.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqReportPersonNamesList;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

import org.apache.log4j.Logger;

/** 
 * Action for generating list of person names.
 */
public class AReportPersonNamesList extends AAbstractAction {

	public static Logger logger = Logger.getLogger(AReportPersonNamesList.class);

	public AReportPersonNamesList(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {

		// Selected persons come first, and without a selection every person result is used. If
		// there are no person results either, the user sees the empty-result message and the
		// method returns.
		List<Result> results = getMainView().getSelectedResults(SearchMode.PERSON);

		if (results.isEmpty()) {
			results = getMainView().getResults(SearchMode.PERSON);
			if (results.isEmpty()) {
				GuiUtil.informationDialog(getShell(), "Msg.PersonResult.Empty");
				return;
			}
		}
		
		Sequence.execSequence(new SeqReportPersonNamesList(getShell(), results));
	}

}
