/*
 * Shows the role admin dialog only to a superuser, returning SeqCancelled for anyone else; the
 * dialog is created on the first run and reused.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgRoleAdmin;
import eelk.koguja.util.DbUtil;

import org.eclipse.swt.widgets.Shell;

public class SeqAARoles extends Sequence {
	private DlgRoleAdmin dlgRoleAdmin;

	public SeqAARoles(Shell parent) {
		super(parent);
	}

	@Override
	protected SeqResult exec() {
		if (!DbUtil.isSuperuser(parent)) {
			return SeqResult.SeqCancelled;
		}
		if (dlgRoleAdmin == null) {
			dlgRoleAdmin = new DlgRoleAdmin(modalParent);
		}
		dlgRoleAdmin.open();
		return SeqResult.SeqCompleted;
	}
}
