package eelk.koguja.action;

import eelk.koguja.util.GuiUtil;

import org.eclipse.jface.action.Action;

/**
 * Selects all content in the widget which has the focus.
 */
public class AEditSelectAll extends Action {
	
	/**
	 * Extends plain Action because it needs no main dialog.
	 */
	public AEditSelectAll(String text) {
		super(text);
	}

	@Override
	public void run() {
		GuiUtil.doClipboardOp(GuiUtil.ClipboardOp.SelectAll);
	}
}
