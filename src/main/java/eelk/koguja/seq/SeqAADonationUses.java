/*
 * Shows the donation intended-uses dialog with no permission check and returns SeqCompleted every
 * time; the dialog is built on the first run and reused.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgDonationIntendedUses;

import org.eclipse.swt.widgets.Shell;

public class SeqAADonationUses extends Sequence {
	private DlgDonationIntendedUses dlgDonationIntendedUses;

	public SeqAADonationUses(Shell parent) {
		super(parent);
	}

	@Override
	protected SeqResult exec() {
		if (dlgDonationIntendedUses == null) {
			dlgDonationIntendedUses = new DlgDonationIntendedUses(modalParent);
		}
		dlgDonationIntendedUses.open();
		return SeqResult.SeqCompleted;
	}
}
