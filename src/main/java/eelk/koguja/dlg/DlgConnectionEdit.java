/*
 * Database connection settings dialog. createDialogArea fills a fresh DomConnection through
 * MConnection's load and then init and hands it to the view. On OK the view's values are collected
 * back into that connection and saved through MConnection before the dialog closes.
 */
package eelk.koguja.dlg;

import eelk.koguja.model.DomConnection;
import eelk.koguja.preference.MConnection;
import eelk.koguja.util.Resources;
import eelk.koguja.view.VConnectionEdit;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Edits the database connection settings. It starts from the settings the next login uses
 * (preferences, overridden by system properties) and stores them in the preferences on OK.
 */
public class DlgConnectionEdit extends OKCancelDialog {
  private static final int MIN_WIDTH = 400;
  private static final int MIN_HEIGHT = 250;

  private VConnectionEdit vwConnectionEdit;

  public DlgConnectionEdit(IShellProvider parent) {
    super(parent);
  }

  public VConnectionEdit getView() {
    return vwConnectionEdit;
  }

  @Override
  protected Control createContents(Composite parent) {
    Control contents = super.createContents(parent);
    getShell().setText(Resources.getString("DlgConnectionEdit"));
    getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
    return contents;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite panel = (Composite) super.createDialogArea(parent);

    vwConnectionEdit = new VConnectionEdit(panel);
    vwConnectionEdit.setLayoutData(new GridData(GridData.FILL_BOTH));

    // The connection is built while the dialog area is made, so every open starts from the current
    // settings rather than from an earlier dialog's.
    DomConnection conn = new DomConnection();
    MConnection.instance().load(conn);
    MConnection.instance().init(conn);
    vwConnectionEdit.setConnection(conn);

    return panel;
  }

  @Override
  protected void okPressed() {
    // The result of collect is not checked here, so OK always saves the view's connection and
    // closes.
    vwConnectionEdit.collect();
    MConnection.instance().save(vwConnectionEdit.getConnection());
    super.okPressed();
  }
}
