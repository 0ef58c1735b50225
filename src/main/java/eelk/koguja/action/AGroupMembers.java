/*
 * Shows the group members of exactly one selected person. The selection is read in PERSON mode
 * whatever the current view mode, and only the person's id goes to the group-members sequence.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqGroupMembers;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.ImageFactory;
import eelk.koguja.Session.SearchMode;

import java.util.List;

import org.apache.log4j.Logger;

public class AGroupMembers extends AAbstractAction {

	public static Logger logger = Logger.getLogger(AGroupMembers.class);

	public AGroupMembers(DlgMain dlgMain, String text) {
		super(dlgMain, text);
		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.GROUP));
	}

	public void run() {
		List<Result> results = DlgMain.instance().getVMain().getSelectedResults(SearchMode.PERSON);
		// Zero or several selected persons produce an information message, and no sequence runs.
		if (results.size() != 1) {
			GuiUtil.informationDialog(getShell(), "Msg.PersonResult.NonSingleSel");
			return;
		}
		int personId = results.get(0).getId();
		Sequence s = new SeqGroupMembers(getShell(), personId);
		Sequence.execSequence(s);
	}
}
