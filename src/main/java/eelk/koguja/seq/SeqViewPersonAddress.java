/*
 * Shows the address held by SeqManageAddress in an address dialog, together with the validity
 * period set on this sequence.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgAddressView;

import java.util.Date;

import org.eclipse.swt.widgets.Shell;

public class SeqViewPersonAddress extends SeqManageAddress {

	private Date validFrom;
	private Date validTo;
	private DlgAddressView dlgAddressView;

	public SeqViewPersonAddress(Shell parent) {
		super(parent);
	}


	@Override
	protected SeqResult exec() {

		// With no address, no dialog is shown and the run reports failure.
		if (getAddress() == null)
			return SeqResult.SeqFailed;

		createDialogs();

		// fill data
		dlgAddressView.setAddress(getAddress());
		// The validity dates are passed as they are, and either may be null if never set.
		dlgAddressView.setValidFrom(getValidFrom());
		dlgAddressView.setValidTo(getValidTo());

		// show dialog
		dlgAddressView.open();

		// Completes whichever way the dialog was closed, since its return code is not checked.
		return SeqResult.SeqCompleted;
	}

	private void createDialogs() {
		if (dlgAddressView == null)
			dlgAddressView = new DlgAddressView(modalParent);
		dlgAddressView.create();
	}

	public Date getValidFrom() {
		return validFrom;
	}
	public void setValidFrom(Date value) {
		validFrom = value;
	}

	public Date getValidTo() {
		return validTo;
	}
	public void setValidTo(Date value) {
		validTo = value;
	}
}
