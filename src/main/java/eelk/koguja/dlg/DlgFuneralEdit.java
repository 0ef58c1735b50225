/*
 * Edits one funeral record in a dialog whose size and position are kept in the preference store.
 * open makes sure the widgets exist and loads the record before showing it; a failed load cancels
 * the open. okPressed may ask for a change comment, may run the SeqCanSaveFuneral check on
 * updates, then saves through the view and commits or rolls back the session. The report button
 * can save first and then runs a funeral detail report. The flags loadSucceeded and saveSucceeded
 * carry results out of the runnables.
 */
package eelk.koguja.dlg;

import eelk.koguja.Session;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.preference.IPreferenceStore;
import eelk.koguja.preference.Preferences;
import eelk.koguja.search.FuneralResult;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqCanSave;
import eelk.koguja.seq.SeqCanSaveFuneral;
import eelk.koguja.seq.SeqReportFuneralDetails;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.ISave;
import eelk.koguja.view.VFuneralEdit;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Edit a funeral record.
 */
public class DlgFuneralEdit extends DlgEdit {
    private static final Logger logger = Logger.getLogger(DlgFuneralEdit.class);
    private static final int MIN_WIDTH = 650;
    private static final int MIN_HEIGHT = 760;

    /**
     * Preference keys for the last shell width, height and screen position; savePreferences writes
     * them and createContents reads them.
     */
    private static final String FUNERAL_EDIT_WIDTH = "funeral_edit.width";
    private static final String FUNERAL_EDIT_HEIGHT = "funeral_edit.height";
    private static final String FUNERAL_EDIT_X = "funeral_edit.x";
    private static final String FUNERAL_EDIT_Y = "funeral_edit.y";

    /**
     * Set inside the runnables in load and save and read once Operation.run returns; buttonPressed
     * also reads saveSucceeded after calling okPressed.
     */
    private boolean loadSucceeded;
    private boolean saveSucceeded;

    /**
     * Created on the first update save, then reused for later saves from this dialog.
     */
    private SeqCanSaveFuneral seqCanSaveFuneral;

    private VFuneralEdit vwFuneralEdit;


    /**
     * Contruct the funeral dialog.
     * 
     * @param parentShell
     */
    public DlgFuneralEdit(Shell parentShell) {
        super(parentShell);
    }


    /**
     * Contruct the funeral dialog.
     * 
     * @param shellProvider
     */
    public DlgFuneralEdit(IShellProvider shellProvider) {
        super(shellProvider);
    }


    public VFuneralEdit getView() {
        return vwFuneralEdit;
    }


    @Override
    public int open() {
        // The widgets are built when they do not exist yet or were disposed by an earlier close,
        // so the dialog can be opened again. The record is reloaded on every open, and a failed
        // load returns CANCEL without showing anything.
        if (getView() == null || getView().isDisposed()) {
            create();
        }
        return load() ? super.open() : Window.CANCEL;
    }


    /**
     * Contruct the dialog.
     * 
     * @param parent
     */
    public Control createContents(Composite parent) {
        Composite panel = (Composite) super.createContents(parent);
        getShell().setText(Resources.getString("DlgFuneralEdit"));
        getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
        IPreferenceStore store = Preferences.getStore();
        // Each pair is restored only when both of its keys are stored; with half a pair stored,
        // the default size or position stays.
        if (store.contains(FUNERAL_EDIT_WIDTH) && store.contains(FUNERAL_EDIT_HEIGHT)) {
            getShell().setSize(store.getInt(FUNERAL_EDIT_WIDTH), store.getInt(FUNERAL_EDIT_HEIGHT));
        }
        if (store.contains(FUNERAL_EDIT_X) && store.contains(FUNERAL_EDIT_Y)) {
            getShell().setLocation(store.getInt(FUNERAL_EDIT_X), store.getInt(FUNERAL_EDIT_Y));
        }

        return panel;
    }


    protected Control createDialogArea(Composite parent) {
        Composite panel = (Composite) super.createDialogArea(parent);

        vwFuneralEdit = new VFuneralEdit(panel);
        vwFuneralEdit.setLayoutData(new GridData(GridData.FILL_BOTH));

        return panel;
    }


    /**
     * Create an additional button on the button bar (the funeral report button).
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Replaces the inherited buttons: Save keeps OK_ID, the report button uses YES_ID, and
        // none of the three is the default button.
        createButton(parent, IDialogConstants.OK_ID, Resources.getGenString("Save"), false);
        createButton(parent, IDialogConstants.YES_ID, Resources.getString("DlgFuneralEdit.btnReport"), false);
        createButton(parent, IDialogConstants.CANCEL_ID, Resources.getGenString("Cancel"), false);
    }


    @Override
    protected void savePreferences() {
        super.savePreferences();

        IPreferenceStore store = Preferences.getStore();
        store.setValue(FUNERAL_EDIT_WIDTH, getShell().getSize().x);
        store.setValue(FUNERAL_EDIT_HEIGHT, getShell().getSize().y);
        store.setValue(FUNERAL_EDIT_X, getShell().getLocation().x);
        store.setValue(FUNERAL_EDIT_Y, getShell().getLocation().y);
    }


    /**
     * Process the button clicks on the button bar.
     */
    @Override
    protected void buttonPressed(int buttonId) {
        super.buttonPressed(buttonId);

        if (buttonId == IDialogConstants.YES_ID) {
            if (vwFuneralEdit.collect()) {
                // A save of an earlier run of the dialog does not count.
                saveSucceeded = false;
                // Saving is offered for a new record, or for an update when askCommentOnSave is
                // true; in any other case the inherited okPressed is called without a save, and
                // the report runs.
                boolean nochanges = false;
                // check whether we have changed data that need to be saved
                if (vwFuneralEdit.getMode().equals(ISave.SaveMode.SaveAdd)
                        || (vwFuneralEdit.getMode().equals(ISave.SaveMode.SaveUpdate) && vwFuneralEdit.askCommentOnSave())) {
                    // asking whether we want to save the record before running the report
                    if (GuiUtil.confirmationDialog(getShell(), "Msg.Confirm.Save")) {
                        // If the user declines, saveSucceeded stays false and no report runs;
                        // okPressed sets it only once save writes, so a dismissed comment dialog
                        // or a Skip from the save check also runs no report.
                        okPressed();
                    }
                } else { // no need to save anything
                    // Calls the inherited okPressed directly, which bypasses this class's save and
                    // its comment prompt.
                    super.okPressed();
                    nochanges = true;
                }

                if (saveSucceeded || nochanges) {
                    // execute the report
                    List<Result> id = new ArrayList<Result>();
                    // The report gets a one-item list holding the view's funeral and runs on the
                    // main window's shell.
                    id.add(new FuneralResult(getView().getFuneral()));
                    Sequence.execSequence(new SeqReportFuneralDetails(DlgMain.instance().getShell(), id, false));
                }
            }
        }
    }


    /**
     * Save the funeral.
     */
    @Override
    protected void okPressed() {
        // Nothing happens unless collect succeeds.
        if (getView().collect()) {
            DlgComment dlg = new DlgComment(this);
            boolean save = false;

            // When a comment is requested, cancelling DlgComment skips the save; when none is
            // requested, the save goes ahead without a comment.
            if (getView().askCommentOnSave()) {
                if (dlg.open() == Window.OK) {
                    getView().getFuneral().setModifiedComment(dlg.getCommentText());
                    save = true;
                }
            } else {
                save = true;
            }

            // The inherited okPressed is reached only when save returns true.
            if (save && save()) {
                super.okPressed();
            }
        }
    }


    private boolean load() {
        // Reset on each call so the result reflects this load only.
        loadSucceeded = false;

        IRunnableWithProgress loadFuneral = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                try {
                    getView().load(monitor);
                    // The read is committed on success; on SQLException or ObjectNotFound the
                    // session is rolled back, the error is shown with a matching message, and
                    // loadSucceeded stays false.
                    Session.connection().commit();
                    loadSucceeded = true;
                } catch (SQLException ex) {
                    monitor.done();
                    Session.rollback();
                    SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Load"));
                    loadSucceeded = false;
                } catch (ObjectNotFound ex) {
                    monitor.done();
                    Session.rollback();
                    SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("ObjectNotFound"));
                    loadSucceeded = false;
                }
            }
        };
        Operation.run(getShell(), true, loadFuneral);
        getView().refresh();

        return loadSucceeded;
    }


    /**
     * Save the funeral data to DB.
     * 
     * @return true, if successful, false otherwise
     */
    private boolean save() {
        // Only updates pass through the save check; new records are written directly.
        if (getView().getMode() == ISave.SaveMode.SaveUpdate) {
            if (seqCanSaveFuneral == null) {
                seqCanSaveFuneral = new SeqCanSaveFuneral(getShell());
            }

            seqCanSaveFuneral.setObject(getView().getFuneral());
            Sequence.execSequence(seqCanSaveFuneral);

            if (seqCanSaveFuneral.getSaveAction() != SeqCanSave.SaveAction.Save) {
                // Any action other than Save stops here: Skip returns true, so okPressed goes on
                // as if saved but nothing is written, while any other action returns false and the
                // inherited okPressed is not reached.
                return seqCanSaveFuneral.getSaveAction() == SeqCanSave.SaveAction.Skip; // abort saving
            }
        }

        saveSucceeded = true;

        IRunnableWithProgress saveFuneral = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                try {
                    // The view's own result becomes saveSucceeded, and the commit runs whichever
                    // boolean it returned; only an SQLException rolls back and forces false.
                    saveSucceeded = getView().save(monitor);
                    Session.connection().commit();
                } catch (SQLException ex) {
                    monitor.done();
                    Session.rollback();
                    SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Save"));
                    saveSucceeded = false;
                }
            }
        };
        Operation.run(getShell(), true, saveFuneral);

        return saveSucceeded;
    }
}
