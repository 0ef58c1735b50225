/*
 * Deletes the records selected in the main view. It reads the selection, picks the delete sequence
 * that matches the view's search mode, hands it the whole selection and runs it. The selected rows
 * are removed from the current result list only when the sequence reports completion, so a
 * cancelled or unfinished delete leaves the list as it was.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqDelete;
import eelk.koguja.seq.SeqDeleteBaptism;
import eelk.koguja.seq.SeqDeleteConfirmation;
import eelk.koguja.seq.SeqDeleteDonation;
import eelk.koguja.seq.SeqDeleteFuneral;
import eelk.koguja.seq.SeqDeletePerson;
import eelk.koguja.seq.SeqDeleteWedding;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

public class AFileDelete extends AAbstractAction {

	public AFileDelete(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	public void run() {
		List<Result> lst = getMainView().getCurrentSelectedResults();
		// With nothing selected, the user gets an information message and no sequence is built.
		if (lst.size() == 0) {
			GuiUtil.informationDialog(getShell(), "Msg.Modify.ObjectNotFound");
			return;
		}
		// The search mode decides which record type is deleted, and each mode has its own sequence
		// built on this dialog's shell.
		SearchMode mode = getMainView().getMode();
		SeqDelete seq = null;

		if (mode.equals(SearchMode.PERSON)) {
			seq = new SeqDeletePerson(getShell());
		} else if (mode.equals(SearchMode.BAPTISM)) {
			seq = new SeqDeleteBaptism(getShell());
		} else if (mode.equals(SearchMode.CONFIRMATION)) {
			seq = new SeqDeleteConfirmation(getShell());
		} else if (mode.equals(SearchMode.WEDDING)) {
			seq = new SeqDeleteWedding(getShell());
		} else if (mode.equals(SearchMode.FUNERAL)) {
			seq = new SeqDeleteFuneral(getShell());
		} else if (mode.equals(SearchMode.DONATION)) {
			seq = new SeqDeleteDonation(getShell());
		}
		// Every selected result goes to the sequence, so a multi-row selection is deleted in one
		// run.
		seq.setObjects(lst);
		if (Sequence.execSequence(seq).equals(Sequence.SeqResult.SeqCompleted)) {
			getMainView().getResultComposite().getCurrent().removeSelectedResults();
		}
	}

}
