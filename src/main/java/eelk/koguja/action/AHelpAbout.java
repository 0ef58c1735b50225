/*
 * Help About menu action; running it has no effect.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;

public class AHelpAbout extends AAbstractAction {

	public AHelpAbout(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	public void run() {
	}
}
