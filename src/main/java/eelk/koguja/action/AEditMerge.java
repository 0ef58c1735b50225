/*
 * Merges exactly two selected person results through SeqMergePersons. Only after the sequence
 * reports completion does it update the current result list.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqDelete;
import eelk.koguja.seq.SeqMergePersons;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.Session.SearchMode;

import java.util.ArrayList;
import java.util.List;

public class AEditMerge extends AAbstractAction {

	public AEditMerge(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {
		List<Result> results = DlgMain.instance().getVMain().getSelectedResults(SearchMode.PERSON);
		// Any other count, including zero, shows a message and nothing runs.
		if (results.size() != 2){
			GuiUtil.informationDialog(getShell(), "Msg.PersonResult.NonDualSel");
			return;
		}
		// Run sequence for merging 2 persons
		SeqDelete seq = new SeqMergePersons(getShell());

		seq.setObjects(results);
		
		if (Sequence.execSequence(seq).equals(Sequence.SeqResult.SeqCompleted)){
			// Remove merged record from results
			List<Result> merged = new ArrayList<Result>();
			// Only the second selected result is removed. The first stays in the list.
			merged.add(results.get(1));
			getMainView().getResultComposite().getCurrent().removeResults(merged);
		}
	}
}
