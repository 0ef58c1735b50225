/*
 * Forwards ClipboardOp.Copy to GuiUtil.doClipboardOp on each run, and sets the COPY image from
 * ImageFactory as its icon in the constructor.
 */
package eelk.koguja.action;

import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.ImageFactory;

import org.eclipse.jface.action.Action;

/**
 * Copies selection from focused text widget to clipboard.
 */
public class AEditCopy extends Action {
	
	public AEditCopy(String text) {
		super(text);
		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.COPY));
	}

	@Override
	public void run() {
		GuiUtil.doClipboardOp(GuiUtil.ClipboardOp.Copy);
	}
}
