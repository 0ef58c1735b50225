/*
 * Person picker dialog that embeds a person selection view across its whole area and exposes it
 * through getSelectPersonsView. A double-click choice in the view counts as confirming, because
 * close then forces the return code to OK before the dialog shuts.
 */
package eelk.koguja.dlg;

import eelk.koguja.util.Resources;
import eelk.koguja.view.VSelectPerson;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DlgSelectPerson extends OKCancelDialog {
	private static final int MIN_WIDTH = 500, MIN_HEIGHT = 350;
	private VSelectPerson vwSelectPerson;

	public DlgSelectPerson(final Shell parentShell) { super(parentShell); }

	public DlgSelectPerson(final IShellProvider parentShell) { super(parentShell); }

	public Control createContents(Composite parent) {
		Composite panel = (Composite)super.createContents(parent);
		getShell().setText(Resources.getString("DlgSelectPerson"));
		getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
		return panel;
	}

	public VSelectPerson getSelectPersonsView() { return vwSelectPerson; }
	
	@Override
	public boolean close() {
		// This runs for every close, so after a double-click selection even a cancel-style close
		// is reported to the caller of open as OK.
		if (vwSelectPerson.wasDblClickSelect()) 
			setReturnCode(Window.OK);
		return super.close();
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite panel = (Composite)super.createDialogArea(parent);
		
		// Zeroing the margins of the assumed GridLayout lets the person view use the full dialog
		// area.
		GridLayout layout = (GridLayout)panel.getLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		
		this.vwSelectPerson = new VSelectPerson(panel);
		vwSelectPerson.setLayoutData(new GridData(GridData.FILL_BOTH));
		return panel;
	}
}
