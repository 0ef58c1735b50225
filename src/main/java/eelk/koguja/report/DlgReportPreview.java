/*
 * Shows a filled Jasper report in a JFace dialog. The optional title goes on the shell, the report
 * viewer fills the dialog area, and the button bar is left empty.
 */
package eelk.koguja.report;

import com.jasperassistant.designer.viewer.ViewerComposite;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DlgReportPreview extends Dialog {

	private final JasperPrint report;
	private final String title;

	public DlgReportPreview(Shell parent, String title, JasperPrint report) {
		super(parent);
		this.report = report;
		this.title = title;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (title != null)
			newShell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite panel = (Composite) super.createDialogArea(parent);

		ViewerComposite viewer = new ViewerComposite(panel, SWT.NONE);
		// FillLayout stretches the viewer, the area's only child, over the whole dialog.
		panel.setLayout(new FillLayout());

		viewer.getReportViewer().setDocument(report);

		return panel;
	}

	/**
	 * Disable buttons.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
	}
}
