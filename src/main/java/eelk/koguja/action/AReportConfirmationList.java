/*
 * Produces the confirmation list report by handing confirmation search results to a freshly built
 * report sequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqReportConfirmationList;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

import org.apache.log4j.Logger;

public class AReportConfirmationList extends AAbstractAction {

	public static Logger logger = Logger.getLogger(AReportPersonList.class);

	public AReportConfirmationList(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {

		// An empty selection widens the input to every confirmation result. If the results are
		// also empty, the user is told so and nothing further happens.
		List<Result> results = getMainView().getSelectedResults(SearchMode.CONFIRMATION);
		if (results.isEmpty()) {
			results = getMainView().getResults(SearchMode.CONFIRMATION);
			if (results.isEmpty()) {
				GuiUtil.informationDialog(getShell(), "Msg.ConfirmationResult.Empty");
				return;
			}
		}
		
		Sequence.execSequence(new SeqReportConfirmationList(getShell(), results));
	}

}
