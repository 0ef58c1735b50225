/*
 * Starts a new members-by-year summary sequence each time it runs. Only the shell is passed, so
 * the figures do not depend on any selection or search result in the main view.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqReportMembersByYear;
import eelk.koguja.seq.Sequence;

import org.apache.log4j.Logger;

/** 
 * Action for generating summary data about members by year.
 */
public class AReportMembersByYear extends AAbstractAction {

	public static Logger logger = Logger.getLogger(AReportPersonList.class);

	public AReportMembersByYear(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {
		Sequence.execSequence(new SeqReportMembersByYear(getShell()));
	}

}
