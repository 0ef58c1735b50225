/*
 * Asks the main view's preview composite to close a tab, and sets Ctrl+W as the action's keyboard
 * accelerator.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;

import org.eclipse.swt.SWT;

public class AClosePreviewTab extends AAbstractAction {

	public AClosePreviewTab(DlgMain dlgMain, String text) {
		super(dlgMain, text);
		setAccelerator(SWT.CTRL + 'W');
	}
	
	@Override
	public void run() {
		getMainView().getPreviewComposite().closeTab();
	}
}
