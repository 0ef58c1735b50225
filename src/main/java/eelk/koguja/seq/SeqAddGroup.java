/*
 * Shows the add-group dialog and returns SeqCompleted every time, with no permission check; the
 * dialog is built once and reused.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgGroupAdd;

import org.eclipse.swt.widgets.Shell;

public class SeqAddGroup extends Sequence {
	private DlgGroupAdd dlgGroupAdd;

	public SeqAddGroup(Shell parent) {
		super(parent);
	}

	@Override
	protected SeqResult exec() {
		if (dlgGroupAdd == null) {
			dlgGroupAdd = new DlgGroupAdd(modalParent);
		}
		dlgGroupAdd.open();
		return SeqResult.SeqCompleted;
	}
}
