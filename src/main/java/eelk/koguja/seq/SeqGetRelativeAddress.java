/*
 * Opens an address selection dialog for the person given by getPersonId and stores the chosen
 * address with setAddress.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgSelectAddress;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class SeqGetRelativeAddress extends SeqManageAddress {
	private DlgSelectAddress dlgSelectAddress;

	public SeqGetRelativeAddress(Shell parent) {
		super(parent);
	}

	@Override protected SeqResult exec() {
		// The dialog is built once and reused, but create is still called on every run.
		if (dlgSelectAddress == null)
			dlgSelectAddress = new DlgSelectAddress(modalParent.getShell());
		dlgSelectAddress.create();
		dlgSelectAddress.getView().setObjectID(getPersonId());
		if (dlgSelectAddress.open() == Window.CANCEL)
			return SeqResult.SeqCancelled;
		setAddress(dlgSelectAddress.getView().getAddress());
		// Confirming without choosing an address gives SeqFailed, which is kept apart from
		// cancelling.
		if (getAddress() == null)
			return SeqResult.SeqFailed;
		return SeqResult.SeqCompleted;
	}
}
