package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqReportWeddingList;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

/**
 * Action for generating list of weddings.
 * 
 */
public class AReportWeddingList extends AAbstractAction {

	public AReportWeddingList(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {

		// The report covers the selected wedding rows, or every wedding result when none is
		// selected. An empty result list ends with a message only.
		List<Result> results = getMainView().getSelectedResults(SearchMode.WEDDING);
		if (results.isEmpty()) {
			results = getMainView().getResults(SearchMode.WEDDING);
			if (results.isEmpty()) {
				GuiUtil.informationDialog(getShell(), "Msg.WeddingResult.Empty");
				return;
			}
		}
		
		Sequence.execSequence(createReport(results));
	}

	/**
	 * The report sequence of the weddings.
	 */
	protected Sequence createReport(List<Result> weddings) {
		return new SeqReportWeddingList(getShell(), weddings);
	}
}
