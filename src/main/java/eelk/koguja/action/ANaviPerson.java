/*
 * Switches the main view's search mode to person; other actions read that mode to choose which
 * record type they act on.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.Session.SearchMode;

public class ANaviPerson extends AAbstractAction {

	public ANaviPerson(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	public void run() {
		getMainView().setMode(SearchMode.PERSON);
	}
}
