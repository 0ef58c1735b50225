/*
 * Collects parameters and constraints for a donation report. createDialogArea builds and loads a
 * VDonationReportSetup view, and the ReportSetup methods read their values straight from that
 * view. The title passed in goes to the shell and to the view as the report title. No field order
 * is offered: getReportOrder gives null and setReportOrder ignores its argument.
 */
package eelk.koguja.dlg;

import eelk.koguja.model.DomReportField;
import eelk.koguja.report.ReportSetup;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VDonationReportSetup;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DlgDonationReportSetup extends OKCancelDialog implements ReportSetup {
    private static final Logger logger = Logger.getLogger(DlgDonationReportSetup.class);
    private static final int MIN_WIDTH = 400;
    private static final int MIN_HEIGHT = 270;

    /**
     * Given at construction; configureShell shows it on the shell and createDialogArea hands it to
     * the view as the report title.
     */
    private final String title;

    private VDonationReportSetup vwReportSetup;


    /**
     * 
     * @param parentShell
     * @param title
     *            the text to be displayed on the dialog title
     */
    public DlgDonationReportSetup(Shell parentShell, String title) {
        super(parentShell);
        this.title = title;
    }


    /**
     * Create the dialog contents.
     * 
     * @param parent
     */
    public Control createContents(Composite parent) {
        // JFace calls configureShell before createContents, so the resource-string title set here
        // replaces the constructor title on the shell, while the view keeps that title for the
        // report.
        Composite panel = (Composite) super.createContents(parent);
        getShell().setText(Resources.getString("DlgDonationReportSetup"));
        getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);

        return panel;
    }


    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(title);
    }


    protected Control createDialogArea(Composite parent) {
        // The cast relies on the inherited dialog area being a Composite with a GridLayout; one
        // column and zero margins let the view fill the whole area.
        Composite panel = (Composite) super.createDialogArea(parent);
        GridLayout layout = (GridLayout) panel.getLayout();
        layout.numColumns = 1;
        layout.marginHeight = 0;
        layout.marginWidth = 0;

        vwReportSetup = new VDonationReportSetup(panel);
        vwReportSetup.setLayoutData(new GridData(GridData.FILL_BOTH));
        vwReportSetup.setReportTitle(title);

        // Loading happens here, during creation of the dialog area, so the view is filled before
        // createContents sets the shell title and minimum size.
        IRunnableWithProgress r = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) {
                try {
                    vwReportSetup.load(monitor);
                    monitor.done();
                } catch (SQLException e) {
                    monitor.done();
                    SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
                }
            }
        };
        Operation.run(getShell(), true, r);

        vwReportSetup.refresh();

        return panel;
    }


    @Override
    public Map<String, Object> getReportParameters() {
        return vwReportSetup.getReportParameters();
    }


    @Override
    public List<DomReportField> getReportOrder() {
        // Callers get null because this setup has no field order.
        return null;
    }


    @Override
    public void setReportOrder(List<DomReportField> fields) {
        // do nothing
    }


    @Override
    public Map<String, Object> getReportConstraints() {
        return vwReportSetup.getReportConstraints();
    }
}
