/*
 * Collects person search results and passes them, together with a sort flag, to the address-label
 * report sequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqReportAddressLabels;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Action for generating list of address labels.
 * 
 */
public class AReportAddressLabels extends AAbstractAction {

	public static Logger logger = Logger.getLogger(AReportAddressLabels.class);
	/**
	 * Starts as true, so the two-argument constructor makes labels sorted by address.
	 */
	private boolean sortByAddress = true;

	public AReportAddressLabels(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	/** 
	 * @param sortByAddress whether report should be sorted by address.
	 */
	public AReportAddressLabels(DlgMain dlgMain, String text, boolean sortByAddress) {
		super(dlgMain, text);
		this.sortByAddress = sortByAddress;
	}

	@Override
	public void run() {

		// Selected person rows come first, and the full person result list is used only when
		// nothing is selected. If that list is empty too, the user gets a message and no report
		// starts.
		List<Result> results = getMainView().getSelectedResults(SearchMode.PERSON);

		if (results.isEmpty()) {
			results = getMainView().getResults(SearchMode.PERSON);
			if (results.isEmpty()) {
				GuiUtil.informationDialog(getShell(), "Msg.PersonResult.Empty");
				return;
			}
		}
		
		Sequence.execSequence(new SeqReportAddressLabels(getShell(), results, sortByAddress));
	}

}
