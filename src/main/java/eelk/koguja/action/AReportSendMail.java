/*
 * Hands person search results to the send-mail sequence, which is built fresh and started through
 * Sequence.execSequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqReportSendMail;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

import org.apache.log4j.Logger;

/** 
 * Action for exporting selected persons to e-mail.
 */
public class AReportSendMail extends AAbstractAction {

	public static Logger logger = Logger.getLogger(AReportSendMail.class);

	public AReportSendMail(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {

		// The mail goes to the selected persons when there are any, and otherwise to every person
		// result. If there are no results, a message is shown and no sequence starts.
		List<Result> results = getMainView().getSelectedResults(SearchMode.PERSON);

		if (results.isEmpty()) {
			results = getMainView().getResults(SearchMode.PERSON);
			if (results.isEmpty()) {
				GuiUtil.informationDialog(getShell(), "Msg.PersonResult.Empty");
				return;
			}
		}
		
		Sequence.execSequence(new SeqReportSendMail(getShell(), results));
	}

}
