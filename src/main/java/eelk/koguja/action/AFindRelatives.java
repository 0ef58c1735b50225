/*
 * Finds the relatives of exactly one selected person, up to the relation level fixed when the
 * action is built. It runs the find-relatives sequence against the person result list.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.PersonResult;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqFindRelatives;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

public class AFindRelatives extends AAbstractAction {

	/**
	 * Passed unchanged to the sequence, so separate instances of this action can search to
	 * different levels.
	 */
	private final int levelOfRelation;

	public AFindRelatives(DlgMain dlgMain, String text, int level) {
		super(dlgMain, text);
		levelOfRelation = level;
	}

	public void run() {
		List<Result> results = DlgMain.instance().getVMain().getSelectedResults(SearchMode.PERSON);
		if (results.size() != 1) {
			GuiUtil.informationDialog(getShell(), "Msg.PersonResult.NonSingleSel");
			return;
		}

		int personId = results.get(0).getId();

		SeqFindRelatives s = new SeqFindRelatives(getShell(),
						getMainView().getResultComposite().getResult(SearchMode.PERSON),
						personId, levelOfRelation);
		// The selection is read for PERSON mode, and the sequence receives the full result object
		// as well as its id.
		s.setPersonResult((PersonResult) results.get(0));
		Sequence.execSequence(s);
	}

}
