/*
 * Shows a dialog for editing the list of donation intended uses: it builds a VDonationIntendedUses
 * view, fills it from the database through a progress-reporting runnable, then redraws it. Load
 * errors go to the shared exception handler, and the dialog still opens.
 */
package eelk.koguja.dlg;

import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VDonationIntendedUses;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Edit the list of intended uses for donations.
 */
public class DlgDonationIntendedUses extends OKCancelDialog {
    private static final Logger logger = Logger.getLogger(DlgDonationIntendedUses.class);
    private static final int MIN_WIDTH = 400;
    private static final int MIN_HEIGHT = 250;

    /**
     * Created in createDialogArea, so it is null until createContents has called that method; the
     * loader and the refresh both depend on this order.
     */
    private VDonationIntendedUses vwDonationIntendedUses;


    /**
     * Contruct the donation intended uses dialog.
     * 
     * @param parentShell
     */
    public DlgDonationIntendedUses(Shell parentShell) {
        super(parentShell);
    }


    /**
     * Contruct the donation intended uses dialog.
     * 
     * @param parent
     */
    public DlgDonationIntendedUses(IShellProvider parent) {
        super(parent);
    }


    /**
     * Sets the title and minimum size, then builds the view straight into parent without calling
     * the inherited createContents, and returns parent itself as the contents control.
     */
    public Control createContents(Composite parent) {
        getShell().setText(Resources.getString("DlgDonationIntendedUses"));
        getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);

        createDialogArea(parent);

        // The runnable catches SQLException itself, so after a failed load the view keeps whatever
        // it already held and the refresh below still runs.
        IRunnableWithProgress r = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) {
                monitor.beginTask(Resources.getString("Msg.LoadingDonationIntendedUses"), IProgressMonitor.UNKNOWN);
                try {
                    vwDonationIntendedUses.load(monitor);
                    monitor.done();
                } catch (SQLException e) {
                    monitor.done();
                    SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
                }
            }
        };
        Operation.run(getShell(), true, r);
        vwDonationIntendedUses.refresh();

        return parent;
    }


    protected Control createDialogArea(Composite parent) {
        vwDonationIntendedUses = new VDonationIntendedUses(parent, SWT.NONE);
        vwDonationIntendedUses.setLayoutData(new GridData(GridData.FILL_BOTH));

        return parent;
    }
}
