/*
 * Edits one person in a VPersonEdit view and writes the changes through the shared Session. open
 * loads the person first and shows the dialog only if loading succeeded. Save runs okPressed,
 * which collects the form, asks for a change comment on updates and warns about possible
 * duplicates. It then calls save, which for updates first lets SeqCanSavePerson decide whether to
 * write. The report button saves pending changes the same way before showing the person report.
 * Each database step commits on success and rolls back on SQLException, and the shell's size and
 * position are kept in the preference store between openings.
 */
package eelk.koguja.dlg;

import eelk.koguja.Session;
import eelk.koguja.dao.MPersonSwt;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.preference.IPreferenceStore;
import eelk.koguja.preference.Preferences;
import eelk.koguja.search.PersonResult;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqCanSave;
import eelk.koguja.seq.SeqCanSavePerson;
import eelk.koguja.seq.SeqReportPersonDetails;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.ISave;
import eelk.koguja.view.VPersonEdit;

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
 * Person editor dialog.
 */
public class DlgPersonEdit extends DlgEdit
{
  private static final Logger logger = Logger.getLogger(DlgPersonEdit.class);        

  private static final int MIN_WIDTH = 610;
  private static final int MIN_HEIGHT = 640;

  /**
   * Preference keys for the last shell size and location; savePreferences writes them and
   * createContents reads them back.
   */
  private static final String PERSON_EDIT_WIDTH = "person_edit.width";
  private static final String PERSON_EDIT_HEIGHT = "person_edit.height";
  private static final String PERSON_EDIT_X = "person_edit.x";
  private static final String PERSON_EDIT_Y = "person_edit.y";

  // person edit view
  private VPersonEdit vwPersonEdit;
  /**
   * Results of the load and save runnables, read once Operation.run returns.
   */
  private boolean loadSucceeded;
  private boolean saveSucceeded;
    
  private SeqCanSavePerson seqCanSavePerson;

  public DlgPersonEdit(Shell parentShell) { super(parentShell); }
  public DlgPersonEdit(IShellProvider parent) { super(parent); }  
    
  public int open() {
    // The widgets are created when none exist yet or an earlier close disposed them, because load
    // needs the view.
    if ( null == getView() || getView().isDisposed() ) { create(); }
    // If loading fails, the dialog is never shown and CANCEL_ID is returned.
    return (load() ? super.open() : IDialogConstants.CANCEL_ID);
  }
  
  public VPersonEdit getView() { return vwPersonEdit; }

  /**
   * Creates dialog area UI contents.
   * 
   * @param parent the parent composite to contain the dialog area
   * @return the dialog area control
   */
  public Control createContents(Composite parent) {
    Composite panel = (Composite) super.createContents(parent);
    getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
    
    IPreferenceStore store = Preferences.getStore();
    
    // Size and location are each restored only when both keys of the pair are stored; on the very
    // first opening the default size and position remain.
    if ( store.contains(PERSON_EDIT_WIDTH) && store.contains(PERSON_EDIT_HEIGHT) ) {
      getShell().setSize(store.getInt(PERSON_EDIT_WIDTH), store.getInt(PERSON_EDIT_HEIGHT)); }
    
    if ( store.contains(PERSON_EDIT_X) && store.contains(PERSON_EDIT_Y) ) {
      getShell().setLocation(store.getInt(PERSON_EDIT_X), store.getInt(PERSON_EDIT_Y)); }
    
    return panel;
  }
    
  protected Control createDialogArea(Composite parent) {
    vwPersonEdit = new VPersonEdit(parent);
    vwPersonEdit.setLayoutData(new GridData(GridData.FILL_BOTH));
    return parent; }
 
  protected void createButtonsForButtonBar(Composite parent) {
	  // OK_ID is labelled Save and leads to okPressed; id 2 is the report button, handled in
	  // buttonPressed.
	  createButton(parent, IDialogConstants.OK_ID, Resources.getGenString("Save"), false);
	  createButton(parent, 2, Resources.getString("DlgPersonEdit.btnReport"), false);
	  createButton(parent, IDialogConstants.CANCEL_ID, Resources.getGenString("Cancel"), false);
  }
  
  protected void savePreferences() {
    super.savePreferences();
    
    // store size and location of this and whenever this is opened in future have this size/location
    IPreferenceStore store = Preferences.getStore();
    
    store.setValue(PERSON_EDIT_WIDTH, getShell().getSize().x);
    store.setValue(PERSON_EDIT_HEIGHT, getShell().getSize().y);
    store.setValue(PERSON_EDIT_X, getShell().getLocation().x);
    store.setValue(PERSON_EDIT_Y, getShell().getLocation().y);
  }
  
  @Override
	protected void buttonPressed(int buttonId) {
	  super.buttonPressed(buttonId);
	  
      // report button: save pending changes first, then show the person report
      if (buttonId == 2
        && vwPersonEdit.collect()) {
        // A save of an earlier run of the dialog does not count.
        saveSucceeded = false;
    	// Add mode always counts as unsaved, and update mode counts only when hasChanged reports
    	// edits. In both cases the user must confirm before okPressed saves; declining skips both
    	// the save and the report.
    	boolean nochanges = false;
    	if (vwPersonEdit.getMode().equals(ISave.SaveMode.SaveAdd)) {
            if(GuiUtil.confirmationDialog(getShell(), "Msg.Confirm.Save"))
                okPressed();
    	}
    	else if (vwPersonEdit.getMode().equals(ISave.SaveMode.SaveUpdate) && vwPersonEdit.hasChanged()) {
            if(GuiUtil.confirmationDialog(getShell(), "Msg.Confirm.Save"))
                okPressed();
    	}
    	else {
    		// With nothing to save, the superclass okPressed runs directly and the report is still
    		// produced.
    		super.okPressed();
    		nochanges = true;
    	}
    	// saveSucceeded is set only by the save runnable. A declined confirmation, a stopped save
    	// or a save skipped by SeqCanSavePerson leaves it false, and then no report is shown.
    	if (saveSucceeded || nochanges) {
          // The report gets a one-element list holding the current person.
          List<Result> id = new ArrayList<Result>();
          id.add(new PersonResult(getView().getPerson(), null));
          Sequence.execSequence(new SeqReportPersonDetails(DlgMain.instance().getShell(), id, false));
    	}
      }
  }
  
  protected void okPressed() {
    if(!vwPersonEdit.collect())
      return;
    DlgComment dlg = new DlgComment(this);
	// Add mode and unchanged updates save without a comment. A changed update needs the comment
	// dialog confirmed, and the comment is stored on the person before saving.
	boolean save = true;
    if (vwPersonEdit.getMode().equals(ISave.SaveMode.SaveAdd)) {
      save = true;
    }
    else if (vwPersonEdit.getMode().equals(ISave.SaveMode.SaveUpdate) && vwPersonEdit.hasChanged()) {
      if (dlg.open() == Window.OK) {
    	vwPersonEdit.getPerson().setModifiedComment(dlg.getCommentText());
        save = true;
      } else {
    	save = false;
      }
    }
    
    if(save) {
      try {
        // Looks for other persons with the same first name, last name and birth date, excluding
        // this person's own id, and returns their congregations.
        List<String> personsCongregations = 
               MPersonSwt.instance().getDuplicatePersonsCongregations(vwPersonEdit.getPerson().getFirstName(), 
                                                         vwPersonEdit.getPerson().getLastName(), 
                                                         vwPersonEdit.getPerson().getBirthDate(), 
                                                         vwPersonEdit.getPerson().getId());
        if(personsCongregations.size()>0) {
          // Builds one line per congregation. For example, two matches give two lines of the form
          // "congregation: first last, birth date, code", each using this person's values.
          StringBuilder congregations = new StringBuilder();
          for (int i=0; i<personsCongregations.size(); i++) {
            congregations.append("\n")
            .append(personsCongregations.get(i)).append(": ")
            .append(vwPersonEdit.getPerson().getFirstName()).append(" ")
            .append(vwPersonEdit.getPerson().getLastName()).append(", ")
            .append(vwPersonEdit.getPerson().getBirthDate()).append(", ")
            .append(vwPersonEdit.getPerson().getCode());
          }
          // Declining the warning cancels the save; accepting it lets the save go on.
          if(!GuiUtil.confirmationDialog(getShell(), "Err.VPersonEdit.DuplicatesFound", congregations.toString()))
            save = false;
        }
      } catch (SQLException e) {
        // An SQL error in the duplicate check is reported but leaves save true, so saving still
        // proceeds.
        SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Save"));
      }
    }
    
    // save runs only when every earlier check passed, and the dialog closes only when save returns
    // true.
    if(save && save()) {
      super.okPressed();
    }
  }

  protected void cancelPressed() {
    // Discards uncommitted changes in the shared session before the dialog closes.
    Session.rollback();
    super.cancelPressed();
  }
  
  //////////////////////////////////////////////////////////////////////////////////////////////////
    
  private boolean load()
  {
    IRunnableWithProgress loadPerson = new IRunnableWithProgress() {
      public void run(IProgressMonitor p) throws InvocationTargetException, InterruptedException {
        try { 
          getView().load(p);
          // Commits the session once loading succeeds; on an error the session is rolled back
          // instead.
          Session.connection().commit();
          loadSucceeded = true;
        }
        catch (SQLException ex) { p.done(); Session.rollback(); 
                                  SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Load")); 
                                  loadSucceeded = false; }
        catch(ObjectNotFound ex) { p.done(); Session.rollback(); 
                                   SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("ObjectNotFound")); 
                                   loadSucceeded = false; }
      }};
      Operation.run(getShell(), true, loadPerson);
      
      // Refresh also runs after a failed load, but open then returns without showing the dialog.
      getView().refresh();
    return loadSucceeded;
  }

  private boolean save()
  {
    // Only updates go through SeqCanSavePerson; new persons are saved directly.
    if( getView().getMode()==ISave.SaveMode.SaveUpdate) {
      // Created on first use and reused for later saves from this dialog.
      if(seqCanSavePerson==null) {
    	seqCanSavePerson = new SeqCanSavePerson(getShell()); }
      seqCanSavePerson.setObject(getView().getPerson());
      Sequence.execSequence(seqCanSavePerson);

      // The Save action writes the record. Skip returns true without writing, so the dialog closes
      // as if the save had happened. Any other action returns false and keeps the dialog open.
      if(seqCanSavePerson.getSaveAction() == SeqCanSave.SaveAction.Save) {
        // continue and save the record
      } else {
        return (seqCanSavePerson.getSaveAction() == SeqCanSave.SaveAction.Skip); }
    }
    
    IRunnableWithProgress savePerson = new IRunnableWithProgress() {
      public void run(IProgressMonitor p) throws InvocationTargetException, InterruptedException {
        try {
          // The view's own result is kept, and the commit runs after the save whatever that result
          // is.
          saveSucceeded = getView().save(p);
          Session.connection().commit();
        } catch (SQLException ex) { p.done(); Session.rollback();
                                    SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Save")); 
                                    saveSucceeded = false; }
      }};
    Operation.run(getShell(), true, savePerson);
    
    return saveSucceeded;
  }
  
}
