/*
 * Shows the congregations admin dialog only after DbUtil.isSuperuser passes, otherwise returning
 * SeqCancelled; the dialog is built on the first run and reused after that.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgCongregations;
import eelk.koguja.util.DbUtil;

import org.eclipse.swt.widgets.Shell;

public class SeqAACongregations extends Sequence {
	private DlgCongregations dlgCongregations;

	public SeqAACongregations(Shell parent) {
		super(parent);
	}

	@Override
	protected SeqResult exec() {
		if (!DbUtil.isSuperuser(parent)) {
			return SeqResult.SeqCancelled;
		}
		if (dlgCongregations == null) {
			dlgCongregations = new DlgCongregations(modalParent);
		}
		dlgCongregations.open();
		return SeqResult.SeqCompleted;
	}
}
