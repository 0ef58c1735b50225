/*
 * Officiant picker dialog that embeds a selection view filling its area and exposes it through
 * getSelectOfficiantsView. close treats a double-click selection in the view as confirmation, so
 * open reports OK when the dialog closed that way as well as through the OK button.
 */
package eelk.koguja.dlg;

import eelk.koguja.util.Resources;
import eelk.koguja.view.VSelectOfficiant;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DlgSelectOfficiant extends OKCancelDialog {
	private static final int MIN_WIDTH = 500, MIN_HEIGHT = 350;
	private VSelectOfficiant vwSelectOfficiant;
	
	public DlgSelectOfficiant(final Shell parentShell) { super(parentShell); }

	public DlgSelectOfficiant(final IShellProvider parent) { super(parent); }

	public Control createContents(Composite parent) {
		Composite panel = (Composite)super.createContents(parent);
		getShell().setText(Resources.getString("DlgSelectOfficiant"));
		getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
		return panel;
	}
	
	@Override
	public boolean close() {
		// Setting OK before super.close makes open return OK to its caller; without a double-click
		// selection, the code already set is kept.
		if (vwSelectOfficiant.wasDblClickSelect()) 
			setReturnCode(Window.OK);
		return super.close();
	}

	public VSelectOfficiant getSelectOfficiantsView() { 
		return vwSelectOfficiant; 
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite panel = (Composite)super.createDialogArea(parent);
		
		// The cast assumes a GridLayout from the base area; one column and zero margins let the
		// view fill it edge to edge.
		GridLayout layout = (GridLayout)panel.getLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		
		this.vwSelectOfficiant = new VSelectOfficiant(panel);
		vwSelectOfficiant.setLayoutData(new GridData(GridData.FILL_BOTH));
		return panel;
	}
}
