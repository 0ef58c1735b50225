package eelk.koguja.dlg;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * OK/Cancel dialog asking a question: a question icon stands left of the dialog area. The
 * composite handed to createDialogArea holds the area alone, so a subclass may set its layout.
 */
public class OKCancelIconDialog extends OKCancelDialog {

  public OKCancelIconDialog(Shell parentShell) {
    super(parentShell);
  }

  public OKCancelIconDialog(IShellProvider parent) {
    super(parent);
  }

  /**
   * Builds the icon, the dialog area beside it and the button bar below both.
   */
  @Override
  protected Control createContents(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.verticalSpacing = 0;
    composite.setLayout(layout);
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));
    applyDialogFont(composite);
    initializeDialogUnits(composite);

    Composite top = new Composite(composite, SWT.NONE);
    GridLayout topLayout = new GridLayout(2, false);
    topLayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
    topLayout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
    top.setLayout(topLayout);
    top.setLayoutData(new GridData(GridData.FILL_BOTH));

    Label icon = new Label(top, SWT.NONE);
    icon.setImage(getShell().getDisplay().getSystemImage(SWT.ICON_QUESTION));
    icon.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false));

    Composite area = new Composite(top, SWT.NONE);
    GridLayout areaLayout = new GridLayout();
    areaLayout.marginHeight = 0;
    areaLayout.marginWidth = 0;
    area.setLayout(areaLayout);
    area.setLayoutData(new GridData(GridData.FILL_BOTH));

    dialogArea = createDialogArea(area);
    buttonBar = createButtonBar(composite);
    return composite;
  }
}
