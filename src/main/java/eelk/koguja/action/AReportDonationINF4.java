/*
 * Runs the INF-4 donation report sequence and keeps one sequence instance for as long as this
 * action exists.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqReportDonationINF4;
import eelk.koguja.seq.Sequence;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;

/** 
 * Action for generating INF-4.
 */
public class AReportDonationINF4 extends AAbstractAction implements IAction {

	public static Logger logger = Logger.getLogger(AReportPersonList.class);
	
	/**
	 * Null until run is first called; it is then built with the shell returned at that first call,
	 * and later runs do not pass a new shell.
	 */
	private SeqReportDonationINF4 seqReportDonationINF4;

	public AReportDonationINF4(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {
		
		// The sequence is created once and reused in subsequent calls
		if (seqReportDonationINF4 == null) {
			seqReportDonationINF4 = new SeqReportDonationINF4(getShell());
		}
		
		Sequence.execSequence(seqReportDonationINF4);		
	}
}
