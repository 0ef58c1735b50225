/*
 * Help Contents menu action. Running it only writes a debug entry through the class's log4j
 * logger.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;

import org.apache.log4j.Logger;

public class AHelpContents extends AAbstractAction {

	private static final Logger logger = Logger.getLogger(AHelpContents.class);

	public AHelpContents(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	public void run() {
		logger.debug("AHelpContents");
	}
}
