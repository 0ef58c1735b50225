package eelk.koguja.dlg;

import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VPersonAttributes;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for setting attributes for several persons at once.
 */
public class DlgPersonAttributes extends Dialog
{
  private static final Logger logger = Logger.getLogger(DlgPersonAttributes.class);    
  private static final int MIN_WIDTH = 460;
  private static final int MIN_HEIGHT = 500;

  private VPersonAttributes vwPersonAttributes;
  
  public DlgPersonAttributes(Shell parentShell) { 
    super(parentShell);
    // Only this constructor sets the shell style; the IShellProvider one keeps the inherited
    // style.
    setShellStyle(SWT.CLOSE | SWT.RESIZE);    
  }
  
  public DlgPersonAttributes(IShellProvider parent) { 
    super(parent);
  }  
  
  /**
   * Creates dialog area UI contents.
   * 
   * @param parent the parent composite to contain the dialog area
   * @return the dialog area control
   */
  public Control createContents(Composite parent) {
    // super.createContents is not called, so no JFace dialog area or button bar is built. The view
    // sits directly in parent.
    getShell().setText(Resources.getString("DlgPersonAttributes"));
    getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
        
    vwPersonAttributes = new VPersonAttributes(parent,SWT.NONE);
    vwPersonAttributes.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    // load data from database
    IRunnableWithProgress r = new IRunnableWithProgress() {
      public void run(IProgressMonitor p) {
        // IProgressMonitor.UNKNOWN shows indeterminate progress, since no total amount of work is
        // given.
        p.beginTask(Resources.getString("Msg.LoadingGroupNames"), IProgressMonitor.UNKNOWN);
      try {
        vwPersonAttributes.load(p);
          p.done();
    } catch (SQLException e) { p.done();
                                // A load failure is reported and the view is still refreshed and
                                // shown.
                                SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load")); }
       }};
      Operation.run(getShell(), true, r);
      
      vwPersonAttributes.refresh();
      
      // Returns the parent itself, because no separate panel was created.
      return parent; 
  }

  /**
   * Returns the image which should appear in the corner of the dialog. This
   * returns <code>null</code> indicating no image should be used. Subclasses
   * may override to provide another image.
   */
  protected Image getImage() {
    return null;
  }
}
