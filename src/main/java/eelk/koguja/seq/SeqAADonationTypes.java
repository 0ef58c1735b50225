/*
 * Shows the donation types admin dialog only after DbUtil.isSuperuser passes, otherwise returning
 * SeqCancelled; the dialog is built on the first run and reused after that.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgDonationTypes;
import eelk.koguja.util.DbUtil;

import org.eclipse.swt.widgets.Shell;

public class SeqAADonationTypes extends Sequence {
	private DlgDonationTypes dlgDonationTypes;

	public SeqAADonationTypes(Shell parent) {
		super(parent);
	}

	@Override
	protected SeqResult exec() {
		if (!DbUtil.isSuperuser(parent)) {
			return SeqResult.SeqCancelled;
		}
		if (dlgDonationTypes == null) {
			dlgDonationTypes = new DlgDonationTypes(modalParent);
		}
		dlgDonationTypes.open();
		return SeqResult.SeqCompleted;
	}
}
