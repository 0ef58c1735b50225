/*
 * Feeds person search results into the person contacts list sequence, creating a new sequence for
 * every run.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqReportPersonContactsList;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

import org.apache.log4j.Logger;

/** 
 * Action for generating contacts list for persons.
 */
public class AReportPersonContactsList extends AAbstractAction {

	public static Logger logger = Logger.getLogger(AReportPersonContactsList.class);

	public AReportPersonContactsList(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {

		// Selected person rows take priority, and only when none are selected is every person
		// result used. If that is empty too, the user is informed and no report runs.
		List<Result> results = getMainView().getSelectedResults(SearchMode.PERSON);

		if (results.isEmpty()) {
			results = getMainView().getResults(SearchMode.PERSON);
			if (results.isEmpty()) {
				GuiUtil.informationDialog(getShell(), "Msg.PersonResult.Empty");
				return;
			}
		}
		
		Sequence.execSequence(new SeqReportPersonContactsList(getShell(), results));
	}

}
