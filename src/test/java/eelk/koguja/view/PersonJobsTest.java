/*
 * Tests for person actions and sequences, run as admin from the main window in person search mode,
 * with the main dialog's shell as parent. Test persons are created with the per-test tag as their
 * last name. select places them in the person result list and selects them all, and each dialog an
 * action opens is answered through ViewFixture.answer, registered before the action runs. Table
 * cells are edited by synthesized clicks through edit and rowOf, and direct SQL goes through
 * sqlInt. Data committed during a test survives the rollback in tearDown, which is why names carry
 * the tag.
 */
package eelk.koguja.view;

import static eelk.koguja.view.ViewFixture.answer;
import static eelk.koguja.view.ViewFixture.find;
import static eelk.koguja.view.ViewFixture.ok;
import static eelk.koguja.view.ViewFixture.press;
import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.Session;
import eelk.koguja.Session.SearchMode;
import eelk.koguja.action.ACreateFamily;
import eelk.koguja.action.AEditMerge;
import eelk.koguja.action.AFindRelatives;
import eelk.koguja.dao.MGroup;
import eelk.koguja.dao.MGroupSwt;
import eelk.koguja.dao.MPerson;
import eelk.koguja.dao.MRelationship;
import eelk.koguja.dao.MUser;
import eelk.koguja.dao.TestLogin;
import eelk.koguja.dlg.DlgGroupAdd;
import eelk.koguja.dlg.DlgMain;
import eelk.koguja.dlg.DlgPersonAccess;
import eelk.koguja.dlg.DlgPersonGroup;
import eelk.koguja.dlg.DlgRelationship;
import eelk.koguja.model.DomAddress;
import eelk.koguja.model.DomGroupMember;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomRelationship;
import eelk.koguja.model.DomUser;
import eelk.koguja.model.DomUserCongregation;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.PersonResult;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqAAPersonAccess;
import eelk.koguja.seq.SeqEstRelationship;
import eelk.koguja.seq.SeqGroupMembers;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.Resources;
import eelk.koguja.view.VResult.ResultMode;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The person jobs as the main window starts them, as admin: persons are selected in the person
 * result list, and the dialogs are answered as they open. Names carry a tag unique to the run.
 */
public class PersonJobsTest {
  /**
   * JUnit creates a new instance for each test, so every test gets its own tag.
   */
  private final String tag = "P" + System.nanoTime();
  private VMain vMain;
  private Shell shell;

  @BeforeEach
  public void setUp() throws Exception {
    Resources.loadResources();
    TestLogin.admin();
    vMain = TestLogin.mainView();
    // Person mode makes select and getResults work on the person result list.
    vMain.setMode(SearchMode.PERSON);
    shell = DlgMain.instance().getShell();
  }

  @AfterEach
  public void tearDown() throws Exception {
    Session.rollback();
    Session.closeCurrent();
  }

  @Test
  public void twoSelectedPersonsMergeAndOneGivesItsMessage() throws Exception {
    // The two persons share first name, tag and birth date; only merged gets a code, and only kept
    // gets a nationality and a religion.
    DomPerson kept = person("Ants", 0, "1970-02-02"), merged = person("Ants", 0, "1970-02-02");
    merged.setCode("37002020000");
    MPerson.instance().modify(merged);
    int nationality = sqlInt("SELECT min(id) FROM nationalities"), religion = sqlInt("SELECT min(id) FROM religions");
    kept.setNationalityId(nationality);
    kept.setReligionId(religion);
    MPerson.instance().modify(kept);
    // Committed before the merge action runs, so the data it reads includes these values.
    Session.connection().commit();
    // With a single person selected, the merge must refuse with the NonDualSel message, which the
    // answer checks for among its labels.
    select(kept);
    answer(MessageDialog.class, w -> {
      assertTrue(find(w.getShell(), Label.class).stream()
          .anyMatch(l -> l.getText().equals(Resources.getString("Msg.PersonResult.NonDualSel"))));
      ok(w);
    });
    new AEditMerge(DlgMain.instance(), "").run();

    // With kept listed first, the merge keeps kept and takes merged's code; the message it shows
    // is answered with OK.
    select(kept, merged);
    answer(MessageDialog.class, ViewFixture::ok);
    new AEditMerge(DlgMain.instance(), "").run();
    DomPerson after = MPerson.instance().get(kept.getId());
    assertEquals("37002020000", after.getCode());
    // What the merged person lacks does not empty the kept person's value.
    assertEquals(Integer.valueOf(nationality), after.getNationalityId());
    assertEquals(Integer.valueOf(religion), after.getReligionId());
    assertThrows(ObjectNotFound.class, () -> MPerson.instance().get(merged.getId()));
    // The kept person stays listed, the merged one leaves the list.
    assertEquals(List.of(kept.getId()), ids(vMain.getResults(SearchMode.PERSON)));
  }

  @Test
  public void relationshipIsSetAndEndedFromEitherSide() throws Exception {
    // Sex 0 and 1 give a man and a woman.
    DomPerson jaan = person("Jaan", 0, "1960-03-01"), mari = person("Mari", 1, "1962-05-01");
    select(jaan, mari);
    answer(DlgRelationship.class, w -> {
      VRelationship v = ((DlgRelationship) w).getView();
      Combo type = find(v, Combo.class).get(0);
      type.select(Arrays.asList(type.getItems()).indexOf("Spouse"));
      // The third Text of the relationship view takes the comment.
      find(v, Text.class).get(2).setText("married");
      ok(w);
    });
    Sequence.execSequence(new SeqEstRelationship(shell));
    DomRelationship r = MRelationship.instance().get(jaan.getId(), mari.getId());
    // The Spouse choice is stored as type 2.
    assertEquals(Integer.valueOf(2), r.getTypeId());
    assertEquals("married", r.getComment());

    // Chosen the other way round, the stored direction is shown and the relationship ends.
    select(mari, jaan);
    answer(DlgRelationship.class, w -> {
      assertEquals("Jaan " + tag, find(((DlgRelationship) w).getView(), Text.class).get(0).getText());
      close(w, "DlgRelationship.btnEndRelationship");
    });
    Sequence.execSequence(new SeqEstRelationship(shell));
    assertNull(MRelationship.instance().get(jaan.getId(), mari.getId()));
  }

  @Test
  public void fatherMotherAndTwoChildrenBecomeAFamilyWithOneAddress() throws Exception {
    DomPerson father = person("Jaan", 0, "1960-03-01"), mother = person("Mari", 1, "1962-05-01");
    DomPerson son = person("Peeter", 0, "1990-01-10"), daughter = person("Liis", 1, "1992-07-07");
    // The address is created for the session's congregation and attached to the father only,
    // starting on 2000-01-01.
    int address = sqlInt("SELECT create_address(?, 'Eesti', null, 'Tartu', 'Pikk', '1', '51000', null, null)",
        Session.congregation().getId());
    sqlInt("SELECT create_person_address(?, ?, '2000-01-01', null, ?)", father.getId(), address,
        Session.congregation().getId());
    Session.connection().commit();
    // The four persons are selected in mixed order.
    select(daughter, mother, son, father);
    // The family action's question is answered with the ChangeAddress button.
    answer(MessageDialog.class, w -> close(w, "Msg.PersonResult.CreateFamily.ChangeAddress"));
    new ACreateFamily(DlgMain.instance(), "").run();

    List<String> rels = new ArrayList<String>();
    // Each relationship is written as "person1>person2:type", for example son>father:1 for a
    // parent link and son>daughter:3 between the children, so one containsAll checks all three
    // links.
    for (DomRelationship r : MRelationship.listMyRelationships(son.getId()))
      rels.add(r.getPerson1Id() + ">" + r.getPerson2Id() + ":" + r.getTypeId());
    assertTrue(rels.containsAll(List.of(son.getId() + ">" + father.getId() + ":1",
        son.getId() + ">" + mother.getId() + ":1", son.getId() + ">" + daughter.getId() + ":3")), rels.toString());
    // The parents are linked to each other.
    assertNotNull(MRelationship.instance().get(father.getId(), mother.getId()));
    // Both parents' links run from the child, so each parent has the two children.
    assertEquals(2, MPerson.instance().getChildren(mother.getId()).size());
    assertEquals(2, MPerson.instance().getChildren(father.getId()).size());
    // The father's address becomes the active address of the mother and both children.
    for (DomPerson p : List.of(mother, son, daughter)) {
      DomAddress a = MPerson.instance().getPersonsActiveAddress(p.getId());
      assertEquals(address, a.getId());
    }
  }

  @Test
  public void relativesAreFoundByLevel() throws Exception {
    // A line of four generations, each a child of the one before.
    DomPerson[] line = new DomPerson[4];
    // Birth years are 1900 + 25 * i, so 1900, 1925, 1950 and 1975. Each generation is stored as
    // person1 with the generation before it as person2, type 1, the same form as the
    // child-to-parent links above.
    for (int i = 0; i < line.length; i++) {
      line[i] = person("Gen" + i, 0, (1900 + 25 * i) + "-01-01");
      if (i > 0) {
        DomRelationship r = new DomRelationship();
        r.setPerson1Id(line[i].getId());
        r.setPerson2Id(line[i - 1].getId());
        r.setTypeId(1);
        MRelationship.instance().set(r);
      }
    }
    Session.connection().commit();
    // Searching from Gen0 at level n must list the first n + 1 generations in order; at level 2,
    // for example, that is Gen0, Gen1 and Gen2.
    for (int level = 1; level <= 3; level++) {
      select(line[0]);
      new AFindRelatives(DlgMain.instance(), "", level).run();
      List<Integer> expected = Arrays.stream(line).limit(level + 1).map(DomPerson::getId).collect(Collectors.toList());
      assertEquals(expected, ids(vMain.getResults(SearchMode.PERSON)));
    }
  }

  @Test
  public void personJoinsANewGroupWithARoleAndLeavesIt() throws Exception {
    DomPerson p = person("Peeter", 0, "1990-01-10");
    String groupName = "Choir " + tag, role = "Singer " + tag, kind = "Kind " + tag;
    // The role and the group kind are created first and committed, so both show up in the dialogs'
    // combos.
    int roleId = sqlInt("SELECT create_role(?)", role);
    sqlInt("INSERT INTO group_names (name) VALUES (?) RETURNING id", kind);
    Session.connection().commit();

    answer(DlgPersonGroup.class, w -> {
      // Registered before the add button is pressed, so it answers the group-add dialog that the
      // button opens.
      answer(DlgGroupAdd.class, g -> addGroup(g, groupName, kind));
      press(w.getShell(), "VPersonGroup.btnAddGroup");
      Table t = VPersonEditTest.table(w.getShell());
      // Column 1 holds the group name.
      int row = rowOf(t, 1, groupName);
      // Clicks on column 0 and then on column 2 start their editors; column 2's editor is the role
      // combo used next.
      edit(t, row, 0);
      edit(t, row, 2);
      Combo roles = find(t, Combo.class).get(0);
      roles.select(Arrays.asList(roles.getItems()).indexOf(role));
      // Combo.select fires no event, so the Selection listeners are notified by hand.
      roles.notifyListeners(SWT.Selection, new Event());
      ok(w);
    });
    Sequence.execSequence(new SeqGroupMembers(shell, p.getId()));
    DomGroupMember m = membership(p, groupName);
    assertTrue(m.isMember());
    assertEquals(Integer.valueOf(roleId), m.getRoleId());

    answer(DlgPersonGroup.class, w -> {
      Table t = VPersonEditTest.table(w.getShell());
      // A second click on column 0 in a new dialog makes the person leave the group.
      edit(t, rowOf(t, 1, groupName), 0);
      ok(w);
    });
    Sequence.execSequence(new SeqGroupMembers(shell, p.getId()));
    assertFalse(membership(p, groupName).isMember());
  }

  @Test
  public void groupAddedInTheAdminListHasTheTypeChosen() throws Exception {
    String groupName = "Band " + tag, kind = "Kind " + tag;
    int kindId = sqlInt("INSERT INTO group_names (name) VALUES (?) RETURNING id", kind);
    Session.connection().commit();
    // A child shell of the main window, disposed in finally.
    Shell admin = new Shell(shell);
    try {
      VGroupAdmin view = new VGroupAdmin(admin, SWT.NONE);
      answer(DlgGroupAdd.class, g -> addGroup(g, groupName, kind));
      // add opens DlgGroupAdd, which is answered by the addGroup call registered above.
      view.add();
      assertTrue(Arrays.asList(find(view, org.eclipse.swt.widgets.List.class).get(0).getItems()).contains(groupName));
      assertEquals(Integer.valueOf(kindId), MGroupSwt.listGroups(Session.congregation().getId()).stream()
          .filter(g -> g.getName().equals(groupName)).findFirst().get().getGroupNameId());
    } finally {
      admin.dispose();
    }
  }

  /**
   * Fills in the group-add view and presses OK; the type combo is notified by hand, because select
   * alone fires no event.
   */
  private static void addGroup(Window g, String groupName, String kind) {
    VGroupAdd v = find(g.getShell(), VGroupAdd.class).get(0);
    v.getTxtGroupName().setText(groupName);
    v.getCmbGroupType().select(Arrays.asList(v.getCmbGroupType().getItems()).indexOf(kind));
    v.getCmbGroupType().notifyListeners(SWT.Selection, new Event());
    ok(g);
  }

  @Test
  public void readRightOnAPersonKeepsAWriterFromModifyingIt() throws Exception {
    int congId = Session.congregation().getId();
    DomPerson guarded = person("Read", 0, "1980-01-01"), open = person("Write", 0, "1980-01-01");
    DomUser user = new DomUser();
    user.setUsername("writer" + System.nanoTime());
    user.setCongregationId(congId);
    // The user gets access level 0, with read and write access only in the session's congregation.
    user.setAccessLevel(0);
    user.setPassword("secret");
    int userId = MUser.instance().create(user);
    List<DomUserCongregation> rights = MUser.listUserCongregations(userId);
    for (DomUserCongregation right : rights) {
      right.setReadAccess(right.getCongregationId() == congId);
      right.setWriteAccess(right.getCongregationId() == congId);
    }
    MUser.setUserCong(rights);    // commits

    // The congregation keeps only the read right on the guarded person.
    answer(DlgPersonAccess.class, w -> {
      Table t = VPersonEditTest.table(w.getShell());
      int row = rowOf(t, 0, Session.congregation().getName());
      edit(t, row, 3);
      edit(t, row, 2);
      ok(w);
    });
    assertEquals(Sequence.SeqResult.SeqCompleted,
        Sequence.execSequence(new SeqAAPersonAccess(shell, guarded.getId())));
    try {
      TestLogin.login(user.getUsername(), "secret");
      // The guarded person is refused with 42501, and the rollback clears the failed transaction,
      // so the next modify can run.
      SQLException e = assertThrows(SQLException.class, () -> MPerson.instance().modify(guarded));
      assertEquals("42501", e.getSQLState());
      Session.rollback();
      // The unguarded person can still be modified by the same user.
      MPerson.instance().modify(open);
    } finally {
      // The user was committed, so the admin deletes it and commits the deletion.
      Session.rollback();
      TestLogin.admin();
      MUser.instance().delete(userId);
      Session.connection().commit();
    }
  }

  @Test
  public void groupsOrAccessRightsThatFailToSaveKeepTheirDialogOpen() throws Exception {
    DomPerson p = person("Olev", 0, "1990-01-10");
    // The group is inserted and committed directly, so it is listed when the person's groups
    // dialog opens.
    int group = sqlInt("INSERT INTO groups (congregation_id, name) VALUES (?, ?) RETURNING id",
        Session.congregation().getId(), "Band " + tag);
    Session.connection().commit();

    // The group is deleted in Admin > Groups while the person's groups are open.
    answer(DlgPersonGroup.class, w -> {
      Table t = VPersonEditTest.table(w.getShell());
      edit(t, rowOf(t, 1, "Band " + tag), 0);
      failToSave(w, () -> MGroup.instance().delete(group));
    });
    // The dialog was left open and then cancelled, so the sequence reports SeqCancelled.
    assertEquals(Sequence.SeqResult.SeqCancelled, Sequence.execSequence(new SeqGroupMembers(shell, p.getId())));
    // The failed save was rolled back, so the session works on.
    assertEquals(p.getFirstName(), MPerson.instance().get(p.getId()).getFirstName());

    // The person is deleted while the access rights are open.
    answer(DlgPersonAccess.class, w -> {
      Table t = VPersonEditTest.table(w.getShell());
      edit(t, rowOf(t, 0, Session.congregation().getName()), 3);
      // Here the person row itself is deleted, so saving the access rights fails.
      failToSave(w, () -> sqlInt("DELETE FROM persons WHERE id = ? RETURNING id", p.getId()));
    });
    assertEquals(Sequence.SeqResult.SeqCancelled, Sequence.execSequence(new SeqAAPersonAccess(shell, p.getId())));
  }

  /** Commits the change, presses OK, answers the error and cancels the dialog that stays open. */
  private static void failToSave(Window w, Change change) {
    try {
      change.run();
      // Committed so that the save started by OK meets the change.
      Session.connection().commit();
    } catch (Exception e) {
      // Change may throw checked exceptions; wrapping them in an AssertionError fails the test
      // from inside the dialog answer.
      throw new AssertionError(e);
    }
    answer(MessageDialog.class, ViewFixture::ok);
    ok(w);
    // The shell still exists, which shows that the failed OK did not close the dialog.
    assertFalse(w.getShell() == null || w.getShell().isDisposed());
    ViewFixture.cancel(w);
  }

  /**
   * Unlike Runnable, this interface lets a change throw checked exceptions.
   */
  private interface Change {
    void run() throws Exception;
  }

  /**
   * The tag as last name keeps each test's persons apart from other data; create stores the
   * person.
   */
  private DomPerson person(String firstName, int sex, String birthDate) throws Exception {
    DomPerson p = new DomPerson();
    p.setFirstName(firstName);
    p.setLastName(tag);
    p.setSex(sex);
    p.setBirthDate(Date.valueOf(birthDate));
    MPerson.instance().create(p);
    return p;
  }

  /**
   * Binds the parameters from index 1, executes the statement as a query and returns the first
   * column of its first row; a statement must therefore return a row, as SELECT and RETURNING do.
   */
  private static int sqlInt(String sql, Object... params) throws SQLException {
    PreparedStatement ps = Session.prepareStatement(sql);
    for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
    ResultSet rs = ps.executeQuery();
    rs.next();
    int value = rs.getInt(1);
    ps.close();
    return value;
  }

  /**
   * Takes the first membership whose group name matches; get throws if there is none.
   */
  private static DomGroupMember membership(DomPerson p, String groupName) throws SQLException {
    return MGroupSwt.listMembership(p.getId(), Session.congregation().getId()).stream()
        .filter(m -> m.getGroupName().equals(groupName)).findFirst().get();
  }

  /** Lists the persons in the person mode and selects them all, in this order. */
  private void select(DomPerson... persons) {
    List<Result> rows = new ArrayList<Result>();
    for (DomPerson p : persons) rows.add(new PersonResult(p, null));
    VResult view = vMain.getResultComposite().getResult(SearchMode.PERSON);
    // ClearExisting replaces whatever an earlier select left in the list.
    view.setResults(rows, ResultMode.ClearExisting);
    VPersonEditTest.table(view).selectAll();
  }

  private static List<Integer> ids(List<Result> rows) {
    // Keeps the rows' list order, so the tests compare the order as well as the ids.
    return rows.stream().map(Result::getId).collect(Collectors.toList());
  }

  /** Presses the window's button of the key's text, which closes the window. */
  private static void close(Window w, String key) {
    find(w.getShell(), Button.class).stream().filter(b -> b.getText().equals(Resources.getString(key)))
        .findFirst().get().notifyListeners(SWT.Selection, new Event());
  }

  /** Clicks the cell, which starts its editor as a user's click does. */
  private static void edit(Table t, int row, int column) {
    // The columns get their widths in a layout that may still be pending when the dialog shows:
    // the click waits until the cell's bounds are laid out and stay put.
    Display d = t.getDisplay();
    t.setSelection(row);
    Rectangle b = null;
    Rectangle last;
    // On the first pass last is null, so the loop always runs at least twice. Each pass drains
    // pending events, sleeps until the 20 ms timer wakes the display, and rereads the cell's
    // bounds.
    do {
      last = b;
      while (d.readAndDispatch()) {
      }
      // This empty timer only makes sure that sleep wakes up.
      d.timerExec(20, () -> { });
      d.sleep();
      b = t.getItem(row).getBounds(column);
    } while (b.width <= 0 || !b.equals(last));
    // A left-button mouse-down at the cell's centre; bounds x=100 and width=80, for example, give
    // x=140.
    Event e = new Event();
    e.button = 1;
    e.x = b.x + b.width / 2;
    e.y = b.y + b.height / 2;
    t.notifyListeners(SWT.MouseDown, e);
  }

  /**
   * Returns the first row whose text in the given column matches exactly, and throws an
   * AssertionError naming the text when no row does.
   */
  private static int rowOf(Table t, int column, String text) {
    for (int i = 0; i < t.getItemCount(); i++) {
      if (t.getItem(i).getText(column).equals(text)) return i;
    }
    throw new AssertionError(text);
  }
}
