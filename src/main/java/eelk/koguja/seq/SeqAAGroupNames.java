/*
 * Shows the group names admin dialog only after DbUtil.isSuperuser passes, otherwise returning
 * SeqCancelled; the dialog is built on the first run and reused after that.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgGroupNameAdmin;
import eelk.koguja.util.DbUtil;

import org.eclipse.swt.widgets.Shell;

public class SeqAAGroupNames extends Sequence {
	private DlgGroupNameAdmin dlgGroupNameAdmin;

	public SeqAAGroupNames(Shell parent) {
		super(parent);
	}

	@Override
	protected SeqResult exec() {
		if (!DbUtil.isSuperuser(parent)) {
			return SeqResult.SeqCancelled;
		}
		if (dlgGroupNameAdmin == null) {
			dlgGroupNameAdmin = new DlgGroupNameAdmin(modalParent);
		}
		dlgGroupNameAdmin.open();
		return SeqResult.SeqCompleted;
	}
}
