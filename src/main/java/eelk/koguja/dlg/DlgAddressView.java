/*
 * Shows an address and its validity period in two labels, with only an OK button. The caller sets
 * the address and dates through the setters before open. open builds the shell if needed, fills
 * the labels from those values, then packs and lays out the shell so it fits the new texts.
 */
package eelk.koguja.dlg;

import eelk.koguja.model.DomAddress;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;

import java.text.MessageFormat;
import java.util.Date;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Shows an address with its validity period, read only.
 */
public class DlgAddressView extends OKCancelDialog {
  private static final int MIN_WIDTH = 360, MIN_HEIGHT = 160;

  private Label lblAddress;
  private Label lblValidity;
  private DomAddress address;
  private Date validFrom;
  private Date validTo;

  public DlgAddressView(IShellProvider parent) {
    super(parent);
  }

  public void setAddress(DomAddress value) {
    address = value;
  }

  public void setValidFrom(Date value) {
    validFrom = value;
  }

  public void setValidTo(Date value) {
    validTo = value;
  }

  /**
   * Shows the values set after create.
   */
  @Override
  public int open() {
    if (getShell() == null || getShell().isDisposed()) {
      create();
    }
    // The address must be set before open, since its toString is called directly.
    lblAddress.setText(address.toString());
    // validFrom fills argument 0 and validTo argument 1 of the resource pattern, each turned to
    // text by Util.dateToStr.
    lblValidity.setText(MessageFormat.format(Resources.getString("DlgAddressView.lblValidity"),
        Util.dateToStr(validFrom), Util.dateToStr(validTo)));
    // Packing after the texts are set sizes the shell to the wrapped address and the validity
    // line.
    getShell().pack();
    getShell().layout(true, true);
    return super.open();
  }

  @Override
  protected Control createContents(Composite parent) {
    Control contents = super.createContents(parent);
    getShell().setText(Resources.getString("DlgAddressView"));
    getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
    return contents;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite panel = (Composite) super.createDialogArea(parent);
    lblAddress = new Label(panel, SWT.WRAP);
    lblValidity = new Label(panel, SWT.NONE);
    return panel;
  }

  /**
   * Only an OK button: nothing is changed here.
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    // No Cancel button is made, because the dialog changes nothing.
    createButton(parent, IDialogConstants.OK_ID, Resources.getGenString("OK"), true);
  }
}
