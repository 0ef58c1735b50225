/*
 * Forwards ClipboardOp.Clear to GuiUtil.doClipboardOp each time the action runs.
 */
package eelk.koguja.action;

import eelk.koguja.util.GuiUtil;

import org.eclipse.jface.action.Action;

/**
 * Clears selection from focused text widget.
 */
public class AEditClear extends Action {
	
	public AEditClear(String text) {
		super(text);
	}

	@Override
	public void run() {
		GuiUtil.doClipboardOp(GuiUtil.ClipboardOp.Clear);
	}
}
