/*
 * Opens preview panels for the rows selected in the current result list. Up to
 * OPEN_WITHOUT_CONFIRMATION rows open directly. Larger selections ask the user first and open
 * nothing if the user declines.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.ImageFactory;
import eelk.koguja.view.VMain;

import java.util.List;

public class AFileView extends AAbstractAction {

	/**
	 * A selection of 10 rows opens at once, while 11 or more need confirmation.
	 */
	private static final int OPEN_WITHOUT_CONFIRMATION = 10;

	public AFileView(DlgMain dlgMain, String text) {
		super(dlgMain, text);
		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.VIEW));
	}

	public void run() {
		VMain mainPanel = getMainView();
		boolean openPreviews = true;

		List<Result> results = mainPanel.getResultComposite().getCurrent().getSelectedResults();
		if (results.size() == 0) {
			GuiUtil.informationDialog(getShell(), "Msg.View.ObjectNotFound");
			return;
		}
		if (results.size() < 1 || results.size() > OPEN_WITHOUT_CONFIRMATION) {
			if (results.size() > OPEN_WITHOUT_CONFIRMATION
							&& !GuiUtil.confirmationDialog(getShell(), "Msg.NonSingleSel")) {
				openPreviews = false;
			}
		}
		if (openPreviews) {
			// All selected results are handed over in one call together with their count.
			mainPanel.addObjectPreview(results, results.size());
		}
	}
}
