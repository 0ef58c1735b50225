package eelk.koguja.seq;

import eelk.koguja.dlg.DlgAddressEdit;
import eelk.koguja.model.DomAddress;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens address view in the dialog and does not persist actual changes
 * 
 */
public class SeqModifyAddress extends SeqModify {

	private DomAddress address = null;
	private boolean isCongregationAddress = false;
	private DlgAddressEdit dlgAddress;

	public SeqModifyAddress(Shell parent) {
		super(parent);
	}

	/**
	 * @return the address
	 * @category getter
	 */
	public DomAddress getAddress() {
		// Returns what the dialog view holds, not the field set by setAddress; null until exec()
		// has created the dialog.
		if (this.dlgAddress != null && this.dlgAddress.getView() != null)
			return this.dlgAddress.getView().getAddress();
		else
			return null;
	}

	/**
	 * @param address the address to set
	 * @category setter
	 */
	//TODO : make this getObjectId instead
	public void setAddress(DomAddress address) {
		// Resetting the id makes exec() show this address object instead of loading one by id.
		setObjectId(-1);
		this.address = address;
	}

	/**
	 * @return the isCongregationAddress
	 */
	public boolean isCongregationAddress() {
		return this.isCongregationAddress;
	}

	/**
	 * @param isCongregationAddress the isCongregationAddress to set
	 */
	public void setCongregationAddress(boolean isCongregationAddress) {
		this.isCongregationAddress = isCongregationAddress;
	}

	@Override
	protected SeqResult exec() {
		if (this.dlgAddress == null)
			this.dlgAddress = new DlgAddressEdit(this.modalParent);
		// create() builds the view before it is filled, and it runs on every exec() even when the
		// dialog instance is reused.
		this.dlgAddress.create();
		this.dlgAddress.getView().setCongregationAddress(isCongregationAddress());
		// An id of 0 or more loads the stored address; a negative id uses the object from
		// setAddress, which may be null.
		if (getObjectId() >= 0)
			this.dlgAddress.getView().setObjectID(getObjectId());
		else
			this.dlgAddress.getView().setAddress(address);
		if (this.dlgAddress.open() != Window.OK)
			return SeqResult.SeqCancelled;
		return SeqResult.SeqCompleted;
	}
}
