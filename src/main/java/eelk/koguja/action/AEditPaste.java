package eelk.koguja.action;

import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.ImageFactory;

import org.eclipse.jface.action.Action;

/**
 * Pastes content from clipboard to focused text field.
 */
public class AEditPaste extends Action {
	
	/**
	 * Forwards ClipboardOp.Paste to GuiUtil.doClipboardOp on each run, with the PASTE image from
	 * ImageFactory set as its icon.
	 */
	public AEditPaste(String text) {
		super(text);
		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.PASTE));
	}

	@Override
	public void run() {
		GuiUtil.doClipboardOp(GuiUtil.ClipboardOp.Paste);
		}
	}
