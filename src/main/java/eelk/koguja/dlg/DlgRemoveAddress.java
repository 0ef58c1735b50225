/*
 * Asks whether an address should be removed from all listed persons or only from current ones,
 * using a two-answer VQuestionOption. The address text and the persons can be set before or after
 * the dialog area exists. setQuestion applies them once the view is there, and removeAll reads the
 * chosen answer afterwards.
 */
package eelk.koguja.dlg;

import eelk.koguja.model.DomPerson;
import eelk.koguja.util.Resources;
import eelk.koguja.view.VQuestionOption;

import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Allows for choosing to remove address:
 * a) to be removed for all persons or
 * b) only current (active) persons
 */
public class DlgRemoveAddress extends OKCancelIconDialog
{
  private static final int MIN_WIDTH = 360;
  private static final int MIN_HEIGHT = 180;

  private String addressText;
  private List<DomPerson> lstPersons;
  private VQuestionOption vwQuestionOptions;
  
  public DlgRemoveAddress(Shell parentShell) { super(parentShell); }

  private void setQuestion() {
    // Setters may run before createDialogArea. The values are stored at that point and applied
    // when createDialogArea calls this method.
    if (vwQuestionOptions == null || vwQuestionOptions.isDisposed()) {
      return; }
    // A null address is shown as an empty string.
    vwQuestionOptions.setQuestion("DlgModifyAddress.lblQuestion",
        (addressText==null? "" : addressText), lstPersons);
  }
  
  public void setAddressText(String value) { addressText = value; setQuestion(); }
  public void setPersons(List<DomPerson> persons) { lstPersons = persons; setQuestion(); }
  
  public boolean removeAll() {
    if ( vwQuestionOptions == null ) { return false; }
    // Answer 0 is the all-persons option, so only that choice returns true; without a view the
    // result is false.
    return ( 0 == vwQuestionOptions.getSelectedAnswer() );
  }
  
  public Control createContents(Composite parent) {
    Composite panel = (Composite) super.createContents(parent);
    getShell().setText(Resources.getString("DlgRemoveAddress"));
    getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
    return panel;
  }

  @Override
    protected Control createDialogArea(Composite parent) {
        Composite panel = (Composite) super.createDialogArea(parent);
        int options = 2;
        vwQuestionOptions = new VQuestionOption(panel, options);
        vwQuestionOptions.setLayoutData(new GridData(GridData.FILL_BOTH));
        setQuestion();
        vwQuestionOptions.setAnswer(0, Resources.getString("DlgRemoveAddress.btnAllPersons"));
        vwQuestionOptions.setAnswer(1, Resources.getString("DlgRemoveAddress.btnCurrentPersons"));
        return panel;
    }
}
