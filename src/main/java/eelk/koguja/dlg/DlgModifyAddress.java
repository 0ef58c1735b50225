package eelk.koguja.dlg;

import eelk.koguja.model.DomPerson;
import eelk.koguja.util.Resources;
import eelk.koguja.view.VQuestionOption;

import java.util.List;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Asks whether a change of an address that other persons use applies to all of them or only to
 * the current person.
 */
public class DlgModifyAddress extends OKCancelIconDialog {
  private static final int MIN_WIDTH = 360, MIN_HEIGHT = 180;

  private String addressText;
  private List<DomPerson> lstPersons;
  private VQuestionOption vwQuestionOptions;
  /**
   * Set on OK, because the caller reads it after the dialog has closed.
   */
  private boolean modifyAll;

  public DlgModifyAddress(IShellProvider parent) {
    super(parent);
  }

  /**
   * Set before open.
   */
  public void setAddressText(String value) {
    addressText = value;
  }

  /**
   * The persons using the address, set before open.
   */
  public void setPersons(List<DomPerson> persons) {
    lstPersons = persons;
  }

  /**
   * @return true when the change applies to all persons using the address
   */
  public boolean modifyAll() {
    return modifyAll;
  }

  @Override
  protected Control createContents(Composite parent) {
    Control contents = super.createContents(parent);
    getShell().setText(Resources.getString("DlgModifyAddress"));
    getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
    return contents;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite panel = (Composite) super.createDialogArea(parent);
    vwQuestionOptions = new VQuestionOption(panel, 2);
    vwQuestionOptions.setLayoutData(new GridData(GridData.FILL_BOTH));
    vwQuestionOptions.setQuestion("DlgModifyAddress.lblQuestion", addressText == null ? "" : addressText, lstPersons);
    vwQuestionOptions.setAnswer(0, Resources.getString("DlgModifyAddress.btnAllPersons"));
    vwQuestionOptions.setAnswer(1, Resources.getString("DlgModifyAddress.btnCurrentPersons"));
    return panel;
  }

  @Override
  protected void okPressed() {
    modifyAll = 0 == vwQuestionOptions.getSelectedAnswer();
    super.okPressed();
  }
}
