/*
 * Executes a new donation statistics sequence each time it runs, passing the shell and null
 * instead of any search results.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqReportDonationStatistics;
import eelk.koguja.seq.Sequence;

import org.apache.log4j.Logger;

public class AReportDonationStatistics extends AAbstractAction {

	public static Logger logger = Logger.getLogger(AReportPersonList.class);

	public AReportDonationStatistics(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {
		Sequence.execSequence(new SeqReportDonationStatistics(getShell(), null));
	}

}
