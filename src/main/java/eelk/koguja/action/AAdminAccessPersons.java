/*
 * Starts the access-rights sequence for one selected person: person results are read from the main
 * view singleton, checked for a single selection, and that person's id goes into a new
 * SeqAAPersonAccess.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqAAPersonAccess;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

/**
 * Define settings of the selected person's access rights.
 */
public class AAdminAccessPersons extends AAbstractAction {

	public AAdminAccessPersons(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	@Override
	public void run() {
		List<Result> results = DlgMain.instance().getVMain().getSelectedResults(SearchMode.PERSON);
		// An empty selection and a selection of several persons both stop here with a message,
		// because the sequence takes exactly one person id.
		if (results.size() != 1 ){
			GuiUtil.informationDialog(getShell(), "Msg.PersonResult.NonSingleSel");
			return;
		}
		final int personId = results.get(0).getId();
		SeqAAPersonAccess seq = new SeqAAPersonAccess(getShell(), personId);
		Sequence.execSequence(seq);
	}
}
