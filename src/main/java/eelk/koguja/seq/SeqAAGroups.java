/*
 * Shows the group admin dialog with no permission check and returns SeqCompleted every time; the
 * dialog is built once and reused.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgGroupAdmin;

import org.eclipse.swt.widgets.Shell;

public class SeqAAGroups extends Sequence {
	private DlgGroupAdmin dlgGroupAdmin;

	public SeqAAGroups(Shell parent) {
		super(parent);
	}

	@Override
	protected SeqResult exec() {
		if (dlgGroupAdmin == null) {
			dlgGroupAdmin = new DlgGroupAdmin(modalParent);
		}
		dlgGroupAdmin.open();
		return SeqResult.SeqCompleted;
	}
}
