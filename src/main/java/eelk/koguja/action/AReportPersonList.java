/*
 * Builds the person list report from person search results and executes it as a new sequence on
 * every run.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqReportPersonList;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Action for generating list of persons.
 * 
 */
public class AReportPersonList extends AAbstractAction {

	public static Logger logger = Logger.getLogger(AReportPersonList.class);

	public AReportPersonList(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {

		// A non-empty selection limits the list to those persons, and an empty one uses all person
		// results. When there are no results at all, only a message is shown.
		List<Result> results = getMainView().getSelectedResults(SearchMode.PERSON);

		if (results.isEmpty()) {
			results = getMainView().getResults(SearchMode.PERSON);
			if (results.isEmpty()) {
				GuiUtil.informationDialog(getShell(), "Msg.PersonResult.Empty");
				return;
			}
		}
		
		Sequence.execSequence(new SeqReportPersonList(getShell(), results));
	}

}
