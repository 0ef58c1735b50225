/*
 * Shows the users dialog with no permission check and returns SeqCompleted every time; the dialog
 * is created once and reused.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgUsers;

import org.eclipse.swt.widgets.Shell;

public class SeqAAUsers extends Sequence {
	private DlgUsers dlgUsers;

	public SeqAAUsers(Shell parent) {
		super(parent);
	}

	@Override
	protected SeqResult exec() {
		if (dlgUsers == null) {
			dlgUsers = new DlgUsers(modalParent);
		}
		dlgUsers.open();
		return SeqResult.SeqCompleted;
	}
}
