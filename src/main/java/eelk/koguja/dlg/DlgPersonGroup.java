/*
 * Shows the groups of one person in a VPersonGroup view inside an OK/Cancel dialog. The dialog
 * area builds the view, sets the person id, loads it under a progress run and refreshes it.
 * okPressed collects the edits and saves them in a second run. saveSucceeded is reset before each
 * save and set only when the save returns without an SQLException, and it decides whether the
 * dialog closes.
 */
package eelk.koguja.dlg;

import eelk.koguja.Session;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VPersonGroup;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Dialog for setting groups of a person.
 */
public class DlgPersonGroup extends OKCancelDialog
{
  private static final Logger logger = Logger.getLogger(DlgPersonGroup.class);    
  private static final int MIN_WIDTH = 500;
  private static final int MIN_HEIGHT = 350;

  private VPersonGroup vwPersonGroup;
  /**
   * The person id is fixed for the life of the dialog and passed to the view before loading.
   */
  private final int personId;
  /**
   * Written inside the save runnable and read after Operation.run returns.
   */
  private boolean saveSucceeded;
  
  public DlgPersonGroup(IShellProvider parentShell, int personId) { 
    super(parentShell); 
    this.personId = personId;
  }

  @Override
    public Control createContents(Composite parent) {
    Composite panel = (Composite) super.createContents(parent);    
    getShell().setText(Resources.getString("DlgPersonGroup"));
    getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
    return panel;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite panel = (Composite) super.createDialogArea(parent);
    // A single column without margins, so the view fills the dialog area.
    GridLayout layout = (GridLayout) panel.getLayout();
    layout.numColumns = 1;
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    
    vwPersonGroup = new VPersonGroup(panel);
    vwPersonGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
    // Set before load, which reads the groups of this person.
    vwPersonGroup.setObjectID(personId);
    
    // load data from database
    IRunnableWithProgress r = new IRunnableWithProgress() {
      public void run(IProgressMonitor p) {
        try {
          vwPersonGroup.load(p);
          p.done();
       } catch (SQLException e) { 
           p.done();
           SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load")); 
         }
      }};
      
      Operation.run(getShell(), true, r);    
      // Runs even when loading failed and was reported, so the dialog still opens.
      vwPersonGroup.refresh();
      
      return panel; 
  }
  
  @Override
  public void okPressed() {
    // A false collect keeps the dialog open without saving.
    if(!vwPersonGroup.collect())
      return;
    saveSucceeded = false;
    IRunnableWithProgress r = new IRunnableWithProgress() {
      public void run(IProgressMonitor p) {        
        try {
          vwPersonGroup.save(p);
          p.done();
          saveSucceeded = true; }
        catch (SQLException e) { p.done();
          // A save error undoes the rows sent so far and is reported; the dialog stays open.
          Session.rollback();
          SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Save")); }
      }};
      
      Operation.run(getShell(), true, r);
      if (saveSucceeded)
        super.okPressed();
  }
}
