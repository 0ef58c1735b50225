/*
 * Moves focus to the main view's navigation part by calling GuiUtil.focusFirst on it each time the
 * action runs.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.util.GuiUtil;

public class AActiNavi extends AAbstractAction {

	public AActiNavi(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {
		GuiUtil.focusFirst(getMainView().getVNavi());
	}
}
