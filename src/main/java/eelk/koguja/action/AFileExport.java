/*
 * Exports records through the export sequence. It uses the rows selected in the current mode or,
 * when none are selected, every row of the current results.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqExport;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;

import java.util.List;

public class AFileExport extends AAbstractAction {

	public AFileExport(DlgMain dlgMain, String text) {
		super(dlgMain, text);
	}

	public void run() {
		List<Result> lst = getMainDlg().getVMain().getSelectedResults(getMainDlg().getVMain().getMode());
		// Nothing selected falls back to all current results, and the user gets an information
		// message only when both lists are empty.
		if (lst.size() == 0) {
			lst = getMainDlg().getVMain().getCurrentResults();
			if (lst.size() == 0) {
				GuiUtil.informationDialog(getShell(), "Msg.Modify.ObjectNotFound");
				return;
			}
		}
		SeqExport seq = new SeqExport(getShell(), lst);
		Sequence.execSequence(seq);
	}
}
