/*
 * Asks the result composite's current entry, looked up on each run, to remove its selected
 * results.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;

/**
 * Remove rows selected in result composite.
 */
public class AEditRemoveSelected extends AAbstractAction {

	public AEditRemoveSelected(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {
		getMainView().getResultComposite().getCurrent().removeSelectedResults();
	}
}
