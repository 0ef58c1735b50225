/*
 * Runs a new members-by-age summary sequence on each invocation. The sequence receives only the
 * shell, so no selection or search result from the main view affects it.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqReportMembersByAge;
import eelk.koguja.seq.Sequence;

import org.apache.log4j.Logger;

/** 
 * Action for generating summary data about members by age.
 */
public class AReportMembersByAge extends AAbstractAction {

	public static Logger logger = Logger.getLogger(AReportPersonList.class);

	public AReportMembersByAge(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {
		Sequence.execSequence(new SeqReportMembersByAge(getShell()));
	}

}
