package eelk.koguja.dlg;

import eelk.koguja.util.Resources;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the comment stored with a modification.
 */
public class DlgComment extends OKCancelDialog {
  private static final int MIN_WIDTH = 400;
  private static final int MIN_HEIGHT = 250;

  private Text txtComment;

  /**
   * Copied from the text field on OK, because the caller reads it after the shell is gone.
   */
  private String commentText;

  public DlgComment(IShellProvider parent) {
    super(parent);
  }

  /**
   * @return the comment entered, or null when the dialog was not confirmed
   */
  public String getCommentText() {
    return commentText;
  }

  @Override
  protected Control createContents(Composite parent) {
    Control contents = super.createContents(parent);
    getShell().setText(Resources.getString("DlgComment"));
    getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
    return contents;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite panel = (Composite) super.createDialogArea(parent);

    Label lblComment = new Label(panel, SWT.NONE);
    lblComment.setText(Resources.getString("DlgComment.lblComment"));

    txtComment = new Text(panel, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
    txtComment.setLayoutData(new GridData(GridData.FILL_BOTH));
    txtComment.setFocus();

    return panel;
  }

  @Override
  protected void okPressed() {
    commentText = txtComment.getText();
    super.okPressed();
  }
}
