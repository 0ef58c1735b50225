package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqReportWeddingDetails;
import eelk.koguja.seq.Sequence;

import java.util.List;

/**
 * Action for generating detailed reports for weddings, of the same rows as AReportWeddingList.
 * 
 */
public class AReportWeddingDetails extends AReportWeddingList {

	public AReportWeddingDetails(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	protected Sequence createReport(List<Result> weddings) {
		return new SeqReportWeddingDetails(getShell(), weddings);
	}
}
