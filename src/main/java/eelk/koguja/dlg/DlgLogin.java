package eelk.koguja.dlg;

import eelk.koguja.model.DomCongregation;
import eelk.koguja.seq.SeqModifyConnection;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.Resources;

import java.util.List;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Login dialog. It asks for the user name and password; after setCongregations its next opening
 * asks for the congregation instead, and the opening after that asks for the credentials again.
 * The configuration button closes it with dialogCode 22 and opens the connection settings.
 */
public class DlgLogin extends OKCancelDialog {
  /**
   * Id of the configuration button, and the dialogCode it leaves behind.
   */
  public static final int CONFIGURATION_ID = 22;
  private static final int MIN_WIDTH = 350;
  private static final int MIN_HEIGHT = 180;

  /**
   * CONFIGURATION_ID when the dialog was closed through the configuration button; the caller
   * resets it to 0.
   */
  public int dialogCode;

  private Text txtUser;
  private Text txtPassword;
  private org.eclipse.swt.widgets.List lstCongs;

  /**
   * The field values are copied here on OK, because they are read after the shell is gone.
   */
  private String userName;
  private String password;
  private int selectedCongId;

  /**
   * Non-null only for the congregation choice.
   */
  private List<DomCongregation> congregations;
  private int defaultCongId = -1;

  public DlgLogin(IShellProvider parent) {
    super(parent);
  }

  public String getUserName() {
    return userName;
  }

  public String getPassword() {
    return password;
  }

  /**
   * Makes the next opening a congregation choice among the given congregations.
   */
  public void setCongregations(List<DomCongregation> congs) {
    this.congregations = congs;
  }

  /**
   * Preselects the congregation with this id in the choice, when it is in the list.
   */
  public void setDefaultCong(int congregationId) {
    this.defaultCongId = congregationId;
  }

  public int getSelectedCongId() {
    return selectedCongId;
  }

  @Override
  public int open() {
    int code = super.open();
    // The congregation is chosen once per login; the next opening asks for the credentials.
    congregations = null;
    return code;
  }

  @Override
  protected Control createContents(Composite parent) {
    Control contents = super.createContents(parent);
    getShell().setText(Resources.getString(congregations == null ? "DlgLogin" : "DlgLogin.Congregation"));
    getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
    return contents;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite panel = (Composite) super.createDialogArea(parent);
    GridLayout layout = (GridLayout) panel.getLayout();
    layout.numColumns = 2;

    if (congregations == null) {
      Label lblUser = new Label(panel, SWT.NONE);
      lblUser.setText(Resources.getString("DlgLogin.lblUser"));
      txtUser = new Text(panel, SWT.BORDER);
      txtUser.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

      Label lblPassword = new Label(panel, SWT.NONE);
      lblPassword.setText(Resources.getString("DlgLogin.lblPassword"));
      txtPassword = new Text(panel, SWT.BORDER | SWT.PASSWORD);
      txtPassword.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

      // After a refused password the user name is kept, so only the password is typed again.
      if (userName != null) {
        txtUser.setText(userName);
        txtPassword.setFocus();
      } else {
        txtUser.setFocus();
      }
    } else {
      Label lblCong = new Label(panel, SWT.NONE);
      lblCong.setText(Resources.getString("DlgLogin.lblCongregation"));
      lblCong.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
      lstCongs = new org.eclipse.swt.widgets.List(panel, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
      lstCongs.setLayoutData(new GridData(GridData.FILL_BOTH));
      int selected = 0;
      for (int i = 0; i < congregations.size(); i++) {
        lstCongs.add(congregations.get(i).getName());
        if (congregations.get(i).getId() == defaultCongId) {
          selected = i;
        }
      }
      lstCongs.select(selected);
      lstCongs.showSelection();
      // A double click chooses the congregation as OK does.
      lstCongs.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetDefaultSelected(SelectionEvent e) {
          okPressed();
        }
      });
      lstCongs.setFocus();
    }
    return panel;
  }

  /**
   * The credentials step has the configuration button before OK and Cancel.
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    if (congregations == null) {
      createButton(parent, CONFIGURATION_ID, Resources.getString("DlgLogin.btnConfiguration"), false);
    }
    super.createButtonsForButtonBar(parent);
  }

  @Override
  protected void buttonPressed(int buttonId) {
    super.buttonPressed(buttonId);
    if (buttonId == CONFIGURATION_ID) {
      // open() returns OK; the caller tells this case by dialogCode.
      dialogCode = CONFIGURATION_ID;
      setReturnCode(OK);
      close();
      Sequence.execSequence(new SeqModifyConnection(getParentShell()));
    }
  }

  @Override
  protected void okPressed() {
    if (congregations == null) {
      userName = txtUser.getText();
      password = txtPassword.getText();
    } else {
      // With nothing to choose, the dialog stays open until it is cancelled.
      int i = lstCongs.getSelectionIndex();
      if (i < 0) {
        return;
      }
      selectedCongId = congregations.get(i).getId();
    }
    super.okPressed();
  }
}
