/*
 * Calls GuiUtil.focusFirst on whatever the search composite returns from getCurrent, looking that
 * target up again on each run.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.util.GuiUtil;

public class AActiSearch extends AAbstractAction {

	public AActiSearch(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {
		GuiUtil.focusFirst(getMainView().getSearchComposite().getCurrent());
	}
}
