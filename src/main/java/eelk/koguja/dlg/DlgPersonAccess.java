/*
 * Shows a person's access settings in a VPersonAccess view inside an OK/Cancel dialog.
 * createDialogArea builds the view, gives it the person id, loads it under a progress run and
 * refreshes it. okPressed collects the edited values and saves them under a second progress run.
 * The saveSucceeded flag carries the outcome out of that run, so the dialog closes only when the
 * save finished without an SQLException.
 */
package eelk.koguja.dlg;

import eelk.koguja.Session;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VPersonAccess;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for setting user and/or congregation access priviledges on a person.
 */
public class DlgPersonAccess extends OKCancelDialog
{
  private static final Logger logger = Logger.getLogger(DlgPersonAccess.class);    
  private static final int MIN_WIDTH = 350;
  private static final int MIN_HEIGHT = 500;

  private VPersonAccess vwPersonAccess;
  /**
   * Id of the person whose access is shown; it is fixed at construction and passed to the view
   * before loading.
   */
  private final int personId;
  /**
   * Written inside the save runnable and read after Operation.run returns; okPressed resets it
   * before each attempt.
   */
  private boolean saveSucceeded;
  
  public DlgPersonAccess(Shell parentShell, int personId) { 
    super(parentShell); 
    this.personId = personId;
  }
  
  public DlgPersonAccess(IShellProvider parent, int personId) { 
    super(parent);     
    this.personId = personId;
  }  

  @Override
    public Control createContents(Composite parent) {
    Composite panel = (Composite) super.createContents(parent);
    getShell().setText(Resources.getString("DlgPersonAccess"));
    getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
    return panel;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite panel = (Composite) super.createDialogArea(parent);
    // One column with no margins, so the single view fills the whole dialog area.
    GridLayout layout = (GridLayout) panel.getLayout();
    layout.numColumns = 1;
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    
    vwPersonAccess = new VPersonAccess(panel);
    vwPersonAccess.setLayoutData(new GridData(GridData.FILL_BOTH));
    // The id must be set before load, which reads the data for this person.
    vwPersonAccess.setObjectID(personId);
    
    // load data from database
    IRunnableWithProgress r = new IRunnableWithProgress() {
      public void run(IProgressMonitor p) {
        try {
          vwPersonAccess.load(p);
          p.done();
        } catch (SQLException e) { p.done();
          SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load")); }
        catch (ObjectNotFound e) {
          p.done();
          SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
        }
      }};
      Operation.run(getShell(), true, r);
      
      // Refresh runs even when loading failed and was reported, so the dialog still opens with
      // whatever the view holds.
      vwPersonAccess.refresh();
      
      return panel; 
  }
    
  @Override
    public void okPressed() {
    // When collect returns false, nothing is saved and the dialog stays open.
    if(!vwPersonAccess.collect())
      return;
    saveSucceeded = false;
    IRunnableWithProgress r = new IRunnableWithProgress() {
    public void run(IProgressMonitor p) {        
      try {
        vwPersonAccess.save(p);
        p.done();
        saveSucceeded = true; }
      catch (SQLException e) { p.done();
          // An SQL error rolls back the shared session before it is reported.
          Session.rollback();
          SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Save")); } }};
      
      Operation.run(getShell(), true, r);
      // Closes the dialog only once the save has succeeded; after a failure it stays open.
      if (saveSucceeded)
        super.okPressed();
  }
}
