/*
 * Small dialog that places a role entry view across its whole area, with a resource-based title
 * and a 300 by 150 minimum size.
 */
package eelk.koguja.dlg;

import eelk.koguja.util.Resources;
import eelk.koguja.view.VRoleAdd;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog holding only a role entry view, read back through getView.
 */
public class DlgRoleAdd extends OKCancelDialog {
	private static final int MIN_WIDTH = 300, MIN_HEIGHT = 150;
	private VRoleAdd vwRoleAdd;
	
	public DlgRoleAdd(final Shell parentShell) { super(parentShell); }

	public Control createContents(Composite parent) {
		Composite panel = (Composite)super.createContents(parent);
		// Base contents come first, so the shell and the view exist before the title and size are
		// applied.
		getShell().setText(Resources.getString("DlgRoleAdd"));
		getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
		return panel;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite panel = (Composite)super.createDialogArea(parent);
		// vwRoleAdd stays null until this runs, so getView returns null before the contents are
		// created.
		vwRoleAdd = new VRoleAdd(panel);
		vwRoleAdd.setLayoutData(new GridData(GridData.FILL_BOTH));
		return panel;
	}

	public VRoleAdd getView() {
		return vwRoleAdd;
	}
}
