/*
 * Dialog that holds an address validity period view at a 300 by 120 minimum size; OK closes it
 * only once the view accepts its input.
 */
package eelk.koguja.dlg;

import eelk.koguja.util.Resources;
import eelk.koguja.view.VSetValidityPeriodAddress;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DlgSetValidityPeriodAddress extends OKCancelDialog {
	private static final int MIN_WIDTH = 300, MIN_HEIGHT = 120;
	private VSetValidityPeriodAddress vwAddressValidity;

	public DlgSetValidityPeriodAddress(Shell parentShell) {
		super(parentShell);
	}
	
	public VSetValidityPeriodAddress getView() { return vwAddressValidity; }

	public Control createContents(Composite parent) {
		Composite panel = (Composite)super.createContents(parent);
		
		getShell().setText(Resources.getString("DlgSetValidityPeriodAddress"));
		getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
		
		return panel;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite panel = (Composite)super.createDialogArea(parent);
		
		// Assigned only here, so getView returns null until the dialog area has been created.
		this.vwAddressValidity = new VSetValidityPeriodAddress(panel);
		vwAddressValidity.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		return panel;
	}
	
	@Override
	protected void okPressed() {
		// super.okPressed is not called; when collect returns false, the dialog stays open so the
		// entered period can be corrected.
		if (vwAddressValidity.collect()) 
			close();
	}
}
