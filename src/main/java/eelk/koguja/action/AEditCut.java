/*
 * Forwards ClipboardOp.Cut to GuiUtil.doClipboardOp on each run, with the CUT image from
 * ImageFactory set as its icon.
 */
package eelk.koguja.action;

import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.ImageFactory;

import org.eclipse.jface.action.Action;

/**
 * Cuts selection from focused text widget to clipboard.
 */
public class AEditCut extends Action {
	
	public AEditCut(String text) {
		super(text);
		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.CUT));
	}

	@Override
	public void run() {
		GuiUtil.doClipboardOp(GuiUtil.ClipboardOp.Cut);
	}
}
