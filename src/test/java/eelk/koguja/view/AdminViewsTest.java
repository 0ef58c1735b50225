/*
 * Tests that drive the administration views for users, donation types and congregations against a
 * live database session logged in as admin. Each view is built on a fresh shell, loaded with null
 * and refreshed; its widgets are then found by type and tree order, and its action methods are
 * called directly. A timer started in setUp keeps closing visible JFace windows other than
 * progress dialogs, so any message a view opens returns at once. Steps marked as committing
 * outlive the rollback in tearDown, so names carry System.nanoTime to stay distinct between runs.
 */
package eelk.koguja.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eelk.koguja.Session;
import eelk.koguja.dao.MAddress;
import eelk.koguja.dao.MCongregation;
import eelk.koguja.dao.MNameList;
import eelk.koguja.dao.MPerson;
import eelk.koguja.dao.MUser;
import eelk.koguja.dao.TestLogin;
import eelk.koguja.model.DomAddress;
import eelk.koguja.model.DomCongregation;
import eelk.koguja.model.DomDonationType;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomUser;
import eelk.koguja.model.DomUserCongregation;
import eelk.koguja.seq.SeqAACongregations;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.DbUtil;
import eelk.koguja.util.IDbUtil.Permission;
import eelk.koguja.util.Resources;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The administration views save through VAddModDel's path as their buttons do, and the saved
 * users and rights hold at the next login. Every dialog the views open (a message, or a dialog that
 * should have been refused) is closed at once, so nothing waits for a user.
 */
public class AdminViewsTest {
  /**
   * Parent of every view under test; while it is alive, the timer loop below keeps running.
   */
  private Shell shell;

  @BeforeEach
  public void setUp() throws Exception {
    Resources.loadResources();
    TestLogin.admin();
    shell = new Shell(Display.getDefault());
    Display display = shell.getDisplay();
    // Runs every 100 ms: it re-arms itself first, then closes each visible shell whose data is a
    // JFace Window, skipping progress dialogs.
    display.timerExec(100, new Runnable() {
      public void run() {
        // Once tearDown has disposed the shell, the tick returns without re-arming, which ends the
        // loop.
        if (shell.isDisposed()) return;
        display.timerExec(100, this);
        for (Shell s : display.getShells())
          if (s.isVisible() && s.getData() instanceof Window && !(s.getData() instanceof ProgressMonitorDialog))
            s.close();
      }
    });
  }

  @AfterEach
  public void tearDown() throws Exception {
    // Disposing the shell stops the closing timer at its next tick; the rollback then discards
    // whatever the test did not commit.
    shell.dispose();
    Session.rollback();
    Session.closeCurrent();
  }

  /**
   * Depth-first walk of the widget tree in getChildren order, where a composite that matches comes
   * before its own descendants; tests pick fields by index in this order, so moving widgets in a
   * view changes which one get(0) or get(1) returns.
   */
  private static <T extends Control> List<T> find(Composite parent, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Control c : parent.getChildren()) {
      if (type.isInstance(c)) found.add(type.cast(c));
      if (c instanceof Composite) found.addAll(find((Composite) c, type));
    }
    return found;
  }

  /**
   * Wires the users view as the application does: the VAddModDel panel is attached before
   * load(null) and refresh fill the view.
   */
  private VUsers users() throws SQLException {
    VUsers view = new VUsers(shell, SWT.NONE);
    view.setButtonsPanel(new VAddModDel(shell, SWT.NONE));
    view.load(null);
    view.refresh();
    return view;
  }

  @Test
  public void newUserLogsInWithOnlyTheRightsGiven() throws Exception {
    DomCongregation cong = Session.congregation();
    String name = "user" + System.nanoTime();
    DomPerson person = new DomPerson();
    person.setFirstName("Olev");
    person.setLastName(name);
    // The person is created before the view loads, so it is among the person combo's items.
    MPerson.instance().create(person);
    VUsers view = users();
    List<Text> texts = find(view, Text.class);
    // In tree order, the first Text takes the user name and the second takes the password.
    texts.get(0).setText(name);
    texts.get(1).setText("secret");
    Combo cmbCong = find(view, Combo.class).get(0);
    // If the name is not among the items, indexOf gives -1, which Combo.select ignores, leaving
    // the selection as it was.
    cmbCong.select(Arrays.asList(cmbCong.getItems()).indexOf(cong.getName()));
    Combo cmbPerson = find(view, Combo.class).get(1);
    cmbPerson.select(Arrays.asList(cmbPerson.getItems()).indexOf(person.toString()));
    view.add();
    // The user's person is one of the officiants to choose from.
    assertTrue(MUser.congregationUsers(null, null, null).contains(person));

    // The new user is selected, with a row per congregation: the read right in one.
    for (TableItem row : find(view, Table.class).get(0).getItems()) {
      // Each row carries its DomUserCongregation; read access is set for the session's
      // congregation and cleared for every other one.
      DomUserCongregation right = (DomUserCongregation) row.getData();
      right.setReadAccess(right.getCongregationId() == cong.getId());
    }
    // Saves the edited rights of the selected user.
    view.modify();

    // A fresh login as the new user proves the rights were stored and apply in a new session.
    TestLogin.login(name, "secret");
    List<DomCongregation> mine = MCongregation.listMyCongregations();
    assertEquals(1, mine.size());
    assertEquals(cong.getId(), mine.get(0).getId());
    // Only read access was given, so the write check fails.
    assertFalse(DbUtil.checkUserCong(Permission.Write, shell));
  }

  @Test
  public void emptyUserNameIsRefused() throws Exception {
    VUsers view = users();
    // The count is taken first; a name made only of spaces must leave it unchanged.
    int count = MUser.listMyUsers().size();
    find(view, Text.class).get(0).setText("  ");
    view.add();
    assertEquals(count, MUser.listMyUsers().size());
  }

  @Test
  public void nameIsAddedRenamedAndDeleted() throws Exception {
    VDonationTypes view = new VDonationTypes(shell);
    view.load(null);
    view.refresh();
    org.eclipse.swt.widgets.List list = find(view, org.eclipse.swt.widgets.List.class).get(0);
    String name = "Type " + System.nanoTime();
    DomDonationType type = new DomDonationType();
    type.setName(name);
    // The same object is saved three times: the first save adds the name, the second saves it
    // under its new name, and save(type, true) deletes it; the list widget is checked after each
    // step.
    view.save(type, false);
    assertTrue(Arrays.asList(list.getItems()).contains(name));
    type.setName(name + " renamed");
    view.save(type, false);
    assertFalse(Arrays.asList(list.getItems()).contains(name));
    assertTrue(Arrays.asList(list.getItems()).contains(name + " renamed"));
    view.save(type, true);
    assertFalse(Arrays.asList(list.getItems()).contains(name + " renamed"));
  }

  @Test
  public void nonSuperuserIsRefusedSuperuserDialogs() throws Exception {
    String name = "writer" + System.nanoTime();
    DomUser user = new DomUser();
    user.setUsername(name);
    user.setPassword("secret");
    user.setCongregationId(Session.congregation().getId());
    int userId = MUser.instance().create(user);
    List<DomUserCongregation> rights = MUser.listUserCongregations(userId);
    for (DomUserCongregation right : rights) right.setAdminAccess(true);
    // The commit makes the user and its admin rights visible to the login below.
    MUser.setUserCong(rights);    // commits

    TestLogin.login(name, "secret");
    // An admin who is not a superuser: the congregations sequence is cancelled instead of opening.
    assertEquals(Sequence.SeqResult.SeqCancelled, Sequence.execSequence(new SeqAACongregations(shell)));
    DomDonationType type = new DomDonationType();
    type.setName("Refused");
    // The database itself refuses the insert with SQLState 42501.
    SQLException e = assertThrows(SQLException.class, () -> MNameList.DONATION_TYPES.create(type));
    assertEquals("42501", e.getSQLState());    // insufficient_privilege
  }

  @Test
  public void congregationAddressIsChanged() throws Exception {
    VCongregations view = new VCongregations(shell, SWT.NONE);
    view.load(null);
    view.refresh();
    DomCongregation cong = MCongregation.instance().get(Session.congregation().getId());
    String street = "Lossi " + System.nanoTime();
    DomAddress address = new DomAddress(street, "1", "10130", "Tallinn", null, null, null, null);
    // When the congregation already has an address, the new values carry that address's id.
    if (cong.getAddressId() != null) address.setId(cong.getAddressId());
    view.saveAddress(cong, address);    // commits
    // Read back from the database, so the check sees the saved address and not the objects in
    // memory.
    DomCongregation read = MCongregation.instance().get(cong.getId());
    assertEquals(street, MAddress.instance().get(read.getAddressId()).getStreet());
  }
}
