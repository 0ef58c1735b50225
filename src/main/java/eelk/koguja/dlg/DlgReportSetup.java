/*
 * Dialog that hosts a report setup view and gives it the caller's order fields and report title.
 * The constructor only stores both values, and createDialogArea creates the view and passes them
 * in. getView returns that view for the caller to read, and it is null until the area has been
 * created.
 */
package eelk.koguja.dlg;

import eelk.koguja.model.DomReportField;
import eelk.koguja.util.Resources;
import eelk.koguja.view.VReportSetup;

import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DlgReportSetup extends OKCancelDialog {
	private static final int MIN_WIDTH = 400, MIN_HEIGHT = 270;
	private final String title;
	private final List<DomReportField> orderFields;
	private VReportSetup vwReportSetup;

	public DlgReportSetup(final Shell parentShell, 
			String title,
			List<DomReportField> orderFields) {
		super(parentShell);
		this.title = title;
		this.orderFields = orderFields;
	}

	public Control createContents(Composite parent) {
		Composite panel = (Composite)super.createContents(parent);
		
		// The base contents are built first, so the shell exists before its text and its 400 by
		// 270 minimum size are set.
		getShell().setText(Resources.getString("DlgReportSetup"));
		getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
		return panel;
	}

	protected void configureShell(Shell newShell) {
	    super.configureShell(newShell);
	    newShell.setText(title);
	}

	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite panel = (Composite)super.createDialogArea(parent);
		
		// The cast assumes the base area uses a GridLayout; one column and zero margins let the
		// report view fill the whole area.
		GridLayout layout = (GridLayout)panel.getLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		
		this.vwReportSetup = new VReportSetup(panel);
		vwReportSetup.setLayoutData(new GridData(GridData.FILL_BOTH));
		vwReportSetup.setOrderFields(orderFields);
		vwReportSetup.setReportTitle(title);
		return panel;
	}
	
	public VReportSetup getView() { return vwReportSetup; }
}
