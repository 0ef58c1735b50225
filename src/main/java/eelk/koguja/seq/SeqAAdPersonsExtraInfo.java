/*
 * Shows the person attributes dialog only after DbUtil.isSuperuser passes, otherwise returning
 * SeqCancelled; the dialog is built on the first run and reused by later runs.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgPersonAttributes;
import eelk.koguja.util.DbUtil;

import org.eclipse.swt.widgets.Shell;

public class SeqAAdPersonsExtraInfo extends Sequence {
	private DlgPersonAttributes dlgPersonAttributes;

	public SeqAAdPersonsExtraInfo(Shell parent) {
		super(parent);
	}

	@Override
	protected SeqResult exec() {
		if (!DbUtil.isSuperuser(parent)) {
			return SeqResult.SeqCancelled;
		}
		if (dlgPersonAttributes == null) {
			dlgPersonAttributes = new DlgPersonAttributes(modalParent);
		}
		dlgPersonAttributes.open();
		return SeqResult.SeqCompleted;
	}
}
