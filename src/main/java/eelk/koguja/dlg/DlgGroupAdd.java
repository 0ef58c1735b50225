/*
 * Creates a new person group from a name and a group type entered in a VGroupAdd view. The dialog
 * listens to the type combo and the name field and keeps OK enabled only while the view reports
 * its mandatory fields filled. createContents loads existing group names into the view. okPressed
 * writes the group, commits, and reloads the main window's group list for the current
 * congregation.
 */
package eelk.koguja.dlg;

import eelk.koguja.Session;
import eelk.koguja.dao.MGroupSwt;
import eelk.koguja.model.DomGroup;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VGroupAdd;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Add a person group.
 */
public class DlgGroupAdd extends OKCancelDialog implements SelectionListener, ModifyListener {
    private static final Logger logger = Logger.getLogger(DlgGroupAdd.class);
    private static final int MIN_WIDTH = 300;
    private static final int MIN_HEIGHT = 150;

    private VGroupAdd vwGroupAdd;


    /**
     * Contruct the group add dialog.
     * 
     * @param parentShell
     */
    public DlgGroupAdd(Shell parentShell) {
        super(parentShell);
    }


    /**
     * Contruct the group add dialog.
     * 
     * @param parent
     */
    public DlgGroupAdd(IShellProvider parent) {
        super(parent);
    }


    /**
     * Construct the dialog
     */
    public Control createContents(Composite parent) {
        Composite panel = (Composite) super.createContents(parent);
        getShell().setText(Resources.getString("DlgGroupAdd"));
        getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);

        IRunnableWithProgress r = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) {
                monitor.beginTask(Resources.getString("Msg.LoadingGroupNames"), IProgressMonitor.UNKNOWN);
                try {
                    vwGroupAdd.load(monitor);
                    monitor.done();
                } catch (SQLException e) {
                    monitor.done();
                    SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
                }
            }
        };
        Operation.run(getShell(), true, r);
        vwGroupAdd.refresh();

        return panel;
    }


    protected Control createDialogArea(Composite parent) {
        Composite panel = (Composite) super.createDialogArea(parent);

        vwGroupAdd = new VGroupAdd(panel);
        vwGroupAdd.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Every type selection and every edit of the name re-runs checkMandatory.
        vwGroupAdd.getCmbGroupType().addSelectionListener(this);
        vwGroupAdd.getTxtGroupName().addModifyListener(this);

        return panel;
    }


    @Override
    public void create() {
        // super.create builds the shell and its contents, so the OK button exists when
        // checkMandatory looks it up; this first check sets the enabled state before any edit.
        super.create();
        checkMandatory();
    }


    /**
     * Collect data and create the group.
     */
    public void okPressed() {
        // The group is read from the view on the calling thread before the runnable starts and is
        // passed in as a final local.
        final DomGroup newGroup = vwGroupAdd.getGroup();
        IRunnableWithProgress r = new IRunnableWithProgress() {
            @Override
            public void run(IProgressMonitor monitor) {
                try {
                    MGroupSwt.instance().create(newGroup);
                    monitor.done();
                    Session.connection().commit();
                    // After the commit, the main window's groups are re-read for the session's
                    // congregation so the new group appears there.
                    DlgMain.instance().getVMain()
                        .setGroups(MGroupSwt.listGroups(Session.current().getCongregation().getId()));
                    DlgMain.instance().getVMain().refresh();
                } catch (SQLException e) {
                    monitor.done();
                    // On SQLException the insert is rolled back and reported; the inherited
                    // okPressed below runs whether or not the create succeeded.
                    Session.rollback();
                    SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Save"));
                }
            }
        };
        Operation.run(getShell(), true, r);

        super.okPressed();
    }


    /**
     * A default selection, such as Enter in the combo, is treated like a normal selection.
     */
    public void widgetDefaultSelected(SelectionEvent e) {
        widgetSelected(e);
    }


    public void widgetSelected(SelectionEvent e) {
        checkMandatory();
    }


    public void modifyText(ModifyEvent e) {
        checkMandatory();
    }


    private void checkMandatory() {
        boolean ok = vwGroupAdd.isMandatoryFilled();
        // getButton returns null before the button bar exists, so this must not run before create
        // has built the buttons.
        getButton(IDialogConstants.OK_ID).setEnabled(ok);
    }
}
