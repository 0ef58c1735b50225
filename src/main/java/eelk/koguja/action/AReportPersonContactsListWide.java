/*
 * Passes person search results to the wide variant of the person contacts list sequence and
 * executes it; the input is chosen the same way as for the other person reports.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqReportPersonContactsListWide;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

import org.apache.log4j.Logger;

/** 
 * Action for generating contacts list for persons.
 */
public class AReportPersonContactsListWide extends AAbstractAction {

	public static Logger logger = Logger.getLogger(AReportPersonContactsListWide.class);

	public AReportPersonContactsListWide(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {

		// With a selection, only those persons are reported, and otherwise all person results are
		// used. An empty result list stops the action after the empty-person message.
		List<Result> results = getMainView().getSelectedResults(SearchMode.PERSON);

		if (results.isEmpty()) {
			results = getMainView().getResults(SearchMode.PERSON);
			if (results.isEmpty()) {
				GuiUtil.informationDialog(getShell(), "Msg.PersonResult.Empty");
				return;
			}
		}
		
		Sequence.execSequence(new SeqReportPersonContactsListWide(getShell(), results));
	}

}
