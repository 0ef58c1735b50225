/*
 * Calls GuiUtil.focusFirst on the main view's preview composite whenever the action runs, to move
 * keyboard focus there.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.util.GuiUtil;

public class AActiPreview extends AAbstractAction {

	public AActiPreview(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {
		GuiUtil.focusFirst(getMainView().getPreviewComposite());
	}
}
