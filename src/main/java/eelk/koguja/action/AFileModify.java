/*
 * Opens an edit sequence for one selected record. The record type comes from the main view's
 * search mode, and the sequence receives only the id of the first selected result. With several
 * rows selected, the rest are ignored. With none, an information message is shown and nothing
 * runs.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqModify;
import eelk.koguja.seq.SeqModifyBaptism;
import eelk.koguja.seq.SeqModifyConfirmation;
import eelk.koguja.seq.SeqModifyDonation;
import eelk.koguja.seq.SeqModifyFuneral;
import eelk.koguja.seq.SeqModifyPerson;
import eelk.koguja.seq.SeqModifyWedding;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.ImageFactory;
import eelk.koguja.Session.SearchMode;

import java.util.List;

public class AFileModify extends AAbstractAction {

	public AFileModify(DlgMain dlgMain, String text) {
		super(dlgMain, text);
		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.EDIT));
	}

	public void run() {
		// The main view is reached through the DlgMain singleton here, not through the action's
		// own view accessor.
		List<Result> lst = DlgMain.instance().getVMain().getCurrentSelectedResults();
		if (lst.size() == 0) {
			GuiUtil.informationDialog(getShell(), "Msg.Modify.ObjectNotFound");
			return;
		}
		SearchMode mode = DlgMain.instance().getVMain().getMode();
		SeqModify seq = null;

		if (mode.equals(SearchMode.PERSON)) {
			seq = new SeqModifyPerson(getShell());
		} else if (mode.equals(SearchMode.BAPTISM)) {
			seq = new SeqModifyBaptism(getShell());
		} else if (mode.equals(SearchMode.CONFIRMATION)) {
			seq = new SeqModifyConfirmation(getShell());
		} else if (mode.equals(SearchMode.WEDDING)) {
			seq = new SeqModifyWedding(getShell());
		} else if (mode.equals(SearchMode.FUNERAL)) {
			seq = new SeqModifyFuneral(getShell());
		} else if (mode.equals(SearchMode.DONATION)) {
			seq = new SeqModifyDonation(getShell());
		}
		// Only the first entry of the selection is edited, identified by its id.
		seq.setObjectId(lst.get(0).getId());
		// The sequence result is not inspected, so this action changes nothing in the view itself.
		Sequence.execSequence(seq);
	}

}
