/*
 * Tests for the login and connection-settings sequences; each dialog is answered through
 * ViewFixture.answer before the sequence opens it. The first test creates and commits a second
 * congregation in the admin's deanery, logs in again, cancels the choice of congregation, and
 * checks that the session has no congregation and the stored preference is unchanged. Its finally
 * block logs in as admin again and deletes that congregation. The second test hands a connection
 * to SeqModifyConnection and records what the edit dialog shows before cancelling. After each test
 * the current session is closed.
 */
package eelk.koguja.view;

import static eelk.koguja.view.ViewFixture.answer;
import static eelk.koguja.view.ViewFixture.find;
import static eelk.koguja.view.ViewFixture.ok;
import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.Session;
import eelk.koguja.dao.TestLogin;
import eelk.koguja.dlg.DlgConnectionEdit;
import eelk.koguja.dlg.DlgLogin;
import eelk.koguja.model.DomConnection;
import eelk.koguja.preference.MConnection;
import eelk.koguja.preference.Preferences;
import eelk.koguja.seq.SeqLogin;
import eelk.koguja.seq.SeqModifyConnection;
import eelk.koguja.seq.Sequence;
import eelk.koguja.seq.Sequence.SeqResult;
import eelk.koguja.util.Resources;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The login dialog's choice of congregation and the connection settings' dialog, answered as they
 * open.
 */
public class LoginDialogsTest {

  @AfterEach
  public void logout() throws Exception {
    Session.closeCurrent();
  }

  @Test
  void cancelledChoiceOfCongregationChangesNothing() throws Exception {
    Resources.loadResources();
    TestLogin.admin();
    // The new congregation copies the deanery of the admin's congregation, and RETURNING gives its
    // id for the cleanup.
    PreparedStatement ps = Session.prepareStatement("INSERT INTO congregations (name, deanery_id)"
        + " SELECT ?, deanery_id FROM congregations WHERE id = ? RETURNING id");
    ps.setString(1, "Other" + System.nanoTime());
    ps.setInt(2, Session.congregation().getId());
    ResultSet rs = ps.executeQuery();
    rs.next();
    int other = rs.getInt(1);
    ps.close();
    // Committed so that the fresh login below can see the second congregation.
    Session.connection().commit();
    Session.closeCurrent();
    // Read before the login, so the assertion can show that cancelling did not overwrite it.
    String stored = Preferences.getStore().getString(SeqLogin.LOGIN_CONGREGATION);
    Display display = Display.getDefault();
    Shell shell = new Shell(display);
    // Closes an error, should one be shown, so that a failure cannot wait for a user.
    Runnable closeError = ViewFixture.closeEach(MessageDialog.class, s -> { });
    try {
      // The login dialog gets its user name and password, and an answer that cancels the next
      // DlgLogin to open is registered before OK is pressed.
      answer(DlgLogin.class, w -> {
        List<Text> texts = find(w.getShell(), Text.class);
        texts.get(0).setText("admin");
        texts.get(1).setText("admin");
        answer(DlgLogin.class, ViewFixture::cancel);
        ok(w);
      });
      assertEquals(SeqResult.SeqCancelled, Sequence.execSequence(new SeqLogin(shell)));
      assertNull(Session.current().getCongregation());
      assertEquals(stored, Preferences.getStore().getString(SeqLogin.LOGIN_CONGREGATION));
    } finally {
      // A negative delay cancels the pending timer that runs closeError.
      display.timerExec(-1, closeError);
      shell.dispose();
      // The test's login was cancelled, so the cleanup logs in as admin again before deleting the
      // committed congregation.
      TestLogin.admin();
      ps = Session.prepareStatement("DELETE FROM congregations WHERE id = ?");
      ps.setInt(1, other);
      ps.execute();
      ps.close();
      Session.connection().commit();
    }
  }

  @Test
  void connectionGivenToTheSettingsIsTheOneShown() throws Exception {
    Resources.loadResources();
    DomConnection given = new DomConnection();
    MConnection.instance().init(given);
    // A database name unique to the run tells the given connection apart from any stored one.
    given.setDatabaseName("other" + System.nanoTime());
    Shell shell = new Shell(Display.getDefault());
    // A one-element array lets the dialog answer pass the shown connection out of the lambda.
    DomConnection[] shown = new DomConnection[1];
    try {
      SeqModifyConnection seq = new SeqModifyConnection(shell);
      seq.setConnection(given);
      answer(DlgConnectionEdit.class, w -> {
        shown[0] = ((DlgConnectionEdit) w).getView().getConnection();
        ViewFixture.cancel(w);
      });
      assertEquals(SeqResult.SeqCancelled, Sequence.execSequence(seq));
      assertEquals(given.getDatabaseName(), shown[0].getDatabaseName());
    } finally {
      shell.dispose();
    }
  }
}
