/*
 * Views and edits one person-congregation relationship in a VRelationship view. open creates the
 * widgets if needed and loads the view before showing it; when the load fails, it returns
 * CANCEL_ID without showing anything. OK collects and saves the view, and an extra button with id
 * 2 marks the relationship as ended and saves at once. Load and save run under progress runs that
 * commit the shared session on success and roll it back on SQLException. Their results come back
 * through the loadSucceeded and saveSucceeded fields.
 */
package eelk.koguja.dlg;

import eelk.koguja.Session;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VRelationship;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for viewing/editing person-congregation relationship.
 */
public class DlgRelationship extends OKCancelDialog
{
  private static final Logger logger = Logger.getLogger(DlgRelationship.class);    

  private static final int MIN_WIDTH = 750;
  private static final int MIN_HEIGHT = 400;
  
  // relationship view
  private VRelationship vwRelationship;
  /**
   * Set inside the runnables and read after Operation.run returns; each is reset to false before
   * its run.
   */
  private boolean loadSucceeded;
  private boolean saveSucceeded;
  
  public DlgRelationship(Shell parentShell) { super(parentShell); }
  public DlgRelationship(IShellProvider parent) { super(parent); }  
  
  public VRelationship getView() { return vwRelationship; }
  
  public int open() {
    // The view must exist before load, so the widgets are created first when they are absent or
    // disposed.
    if ( null == getView() || getView().isDisposed() ) { create(); }
    return (load() ? super.open() : IDialogConstants.CANCEL_ID);
  }
  
  @Override
    public Control createContents(Composite parent) {
    Composite panel = (Composite) super.createContents(parent);

    getShell().setText(Resources.getString("DlgRelationship"));
    getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
    
    // The end-relationship button is added to the button bar after the superclass has built that
    // bar.
    Composite comp = (Composite)getButtonBar();
	createButton(comp, 2, Resources.getString("DlgRelationship.btnEndRelationship"), false);

    return panel;
  }
  
  protected void buttonPressed(int buttonId) {
	super.buttonPressed(buttonId);
	
    // end relationship button
    if (buttonId == 2) {
      // Ends the relationship in the view and saves it with no collect step; only a successful
      // save sets the OK return code and closes the dialog.
      getView().endRelationship();
      if(save()) {
          setReturnCode(Window.OK);
          close();
      }
    }
  }
    
  @Override
    protected void okPressed() {
    // Closes only when both collect and save succeed; otherwise the dialog stays open for
    // correction.
    if(getView().collect())
      if(save())
        close();
  }
  
  private boolean load() {
    loadSucceeded = false;
    Operation.run(getShell(), true, new IRunnableWithProgress() {
      public void run(IProgressMonitor p) throws InvocationTargetException, InterruptedException {
        try { getView().load(p);
            Session.connection().commit();
            loadSucceeded = true; }
        catch (SQLException ex) { p.done(); Session.rollback(); 
        SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Load")); 
        loadSucceeded = false; }
        catch(ObjectNotFound ex) { p.done(); Session.rollback(); 
        SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("ObjectNotFound")); 
        loadSucceeded = false; }
      }});
      
      getView().refresh();
      
      return loadSucceeded;
  }
  
  private boolean save() {
    saveSucceeded = false;
    Operation.run(getShell(), true, new IRunnableWithProgress() {
      public void run(IProgressMonitor p) throws InvocationTargetException, InterruptedException {
        try {
          // The view's result is kept, and the commit runs after the save regardless of that
          // result.
          saveSucceeded = getView().save(p);
          Session.connection().commit();
        } catch (SQLException ex) { p.done(); Session.rollback();
          SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Save")); 
          saveSucceeded = false; }
      }});
      
      return saveSucceeded;
  }
  
  @Override
    protected Control createDialogArea(Composite parent) {
        Composite panel = (Composite) super.createDialogArea(parent);
        GridLayout layout = (GridLayout) panel.getLayout();
        // One column without margins, so the view fills the dialog area.
        layout.numColumns = 1;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        
        vwRelationship = new VRelationship(panel);
        vwRelationship.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        return panel;
    }
}
