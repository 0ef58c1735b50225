/*
 * Drives the main window over one set of records made once before all tests: three persons sharing
 * a last name unique to the run, a parent relationship between two of them, a baptism, a
 * confirmation, a funeral, a wedding, and a donation modified once so it has an earlier version.
 * Searches are run as a user would, by typing the last name into the current mode's first text
 * field and firing Enter. Previews are read back from the selected tab's title and table. The
 * tests share the static vMain and records, and tearDown closes the session that setUp opened
 * through TestLogin.
 */
package eelk.koguja.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eelk.koguja.Session;
import eelk.koguja.Session.SearchMode;
import eelk.koguja.dao.MBaptism;
import eelk.koguja.dao.MConfirmation;
import eelk.koguja.dao.MDonation;
import eelk.koguja.dao.MFuneral;
import eelk.koguja.dao.MPerson;
import eelk.koguja.dao.MRelationship;
import eelk.koguja.dao.MWedding;
import eelk.koguja.dao.TestLogin;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.BusinessObject;
import eelk.koguja.model.DomBaptism;
import eelk.koguja.model.DomConfirmation;
import eelk.koguja.model.DomDonation;
import eelk.koguja.model.DomFuneral;
import eelk.koguja.model.DomIndividualEvent;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomRelationship;
import eelk.koguja.model.DomWedding;
import eelk.koguja.search.DonationHistoryResult;
import eelk.koguja.search.Result;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The six modes as the main window joins them: a search typed in the mode's search view runs
 * through its model into its result view, a row previews in a tab, and a deleted record leaves its
 * own mode's list only. The records have a last name unique to the run.
 */
public class VMainModesTest {
  /**
   * The nanoTime suffix keeps the name unique to each run, so a search by it finds only this run's
   * records: exactly three persons and one record in each other mode.
   */
  private static final String LAST = "Mets" + System.nanoTime();
  /**
   * EnumMap iterates in SearchMode declaration order, so the loops below visit the modes in a
   * fixed order; setUp puts six keys in it.
   */
  private static final Map<SearchMode, BusinessObject> records = new EnumMap<>(SearchMode.class);
  private static VMain vMain;

  @BeforeAll
  static void setUp() throws Exception {
    // Logs in before any record is created, because the models below and the commit use the
    // session.
    TestLogin.admin();
    // Sex 1 for Mari and 0 for the men. The relationship below has Mart as person1 and Mari as
    // person2 with type 1, and Mari's preview is later expected to list Mart as "(son)".
    DomPerson mari = person("Mari", 1), jaan = person("Jaan", 0), mart = person("Mart", 0);
    DomRelationship parent = new DomRelationship();
    parent.setPerson1Id(mart.getId());
    parent.setPerson2Id(mari.getId());
    parent.setTypeId(1);
    MRelationship.instance().set(parent);
    records.put(SearchMode.PERSON, mari);
    // Each event belongs to a different one of the three persons, and each carries LAST, so each
    // event mode's search finds exactly one row.
    records.put(SearchMode.BAPTISM, event(new DomBaptism(), mart));
    records.put(SearchMode.CONFIRMATION, event(new DomConfirmation(), mari));
    records.put(SearchMode.FUNERAL, event(new DomFuneral(), jaan));
    DomWedding w = new DomWedding();
    w.setBrideId(mari.getId());
    w.setGroomId(jaan.getId());
    w.setApplicationDate(java.sql.Date.valueOf("2020-01-01"));
    w.setEventDate(java.sql.Date.valueOf("2020-02-02"));
    MWedding.instance().create(w);
    records.put(SearchMode.WEDDING, w);
    DomDonation d = new DomDonation();
    d.setPersonId(mari.getId());
    d.setAmount(new BigDecimal("10.00"));
    MDonation.instance().create(d);
    // Creating the donation at 10.00 and modifying it to 25.00 leaves an earlier version. The
    // history search expects 10.00 and the plain preview expects 25.00.
    d.setAmount(new BigDecimal("25.00"));
    MDonation.instance().modify(d);
    records.put(SearchMode.DONATION, d);
    // Commits the records before the main view is opened on the same session.
    Session.connection().commit();
    vMain = TestLogin.mainView();
  }

  @AfterAll
  static void tearDown() throws Exception {
    Session.closeCurrent();
  }

  private static DomPerson person(String firstName, int sex) throws Exception {
    DomPerson p = new DomPerson();
    p.setFirstName(firstName);
    p.setLastName(LAST);
    p.setSex(sex);
    MPerson.instance().create(p);
    return p;
  }

  private static DomIndividualEvent event(DomIndividualEvent e, DomPerson p) throws Exception {
    e.setPersonId(p.getId());
    e.setState(2);
    e.setDocNr("N" + p.getId());
    e.setApplicationDate(java.sql.Date.valueOf("2020-01-01"));
    e.setEventDate(java.sql.Date.valueOf("2020-02-02"));
    if (e instanceof DomBaptism) MBaptism.instance().create((DomBaptism) e);
    else if (e instanceof DomConfirmation) MConfirmation.instance().create((DomConfirmation) e);
    else MFuneral.instance().create((DomFuneral) e);
    return e;
  }

  /** The first control of the type and style bits in parent, depth first. */
  private static <T extends Control> T find(Composite parent, Class<T> type, int style) {
    // Depth first, and a matching control is returned before its own children are searched.
    // SWT.NONE is 0, so a style of NONE matches any style bits, while SWT.CHECK matches only check
    // buttons. Gives null when nothing matches.
    for (Control c : parent.getChildren()) {
      if (type.isInstance(c) && (c.getStyle() & style) == style) return type.cast(c);
      T t = c instanceof Composite ? find((Composite) c, type, style) : null;
      if (t != null) return t;
    }
    return null;
  }

  /** Types the last name in the mode's first field and presses Enter, as a user searches. */
  private static List<Result> search(SearchMode mode) {
    vMain.setMode(mode);
    // The first Text in the current search view, which setMode has just switched to.
    Text field = find(vMain.getSearchComposite().getCurrent(), Text.class, SWT.NONE);
    field.setText(LAST);
    // DefaultSelection is the event SWT sends for Enter in a Text, and it starts the search.
    field.notifyListeners(SWT.DefaultSelection, new Event());
    return vMain.getCurrentResults();
  }

  /** Previews the row: the title and the "label=value" rows of its tab. */
  private static String preview(Result row) {
    // Reads the selected tab on the assumption that it is the one just added for this row.
    vMain.addObjectPreview(List.of(row), 1);
    CTabFolder folder = (CTabFolder) vMain.getPreviewComposite().getFolder();
    StringBuilder text = new StringBuilder(folder.getSelection().getText());
    // Column 0 is the label and column 1 the value, appended as one "label=value" line under the
    // title.
    for (TableItem i : find((Composite) folder.getSelection().getControl(), Table.class, SWT.NONE).getItems())
      text.append("\n" + i.getText(0) + "=" + i.getText(1));
    return text.toString();
  }

  @Test
  void eachModeSearchesPreviewsAndFollowsDeletion() {
    Map<SearchMode, String> previews = new EnumMap<>(SearchMode.class);
    for (SearchMode mode : records.keySet()) {
      List<Result> rows = search(mode);
      // Only PERSON finds all three persons; each other mode finds its single record.
      assertEquals(mode == SearchMode.PERSON ? 3 : 1, rows.size(), mode.getName());
      int id = records.get(mode).getId();
      // Picks the row by id because PERSON returns three rows. get() fails the test if the record
      // is missing from them.
      previews.put(mode, preview(rows.stream().filter(r -> r.getId() == id).findFirst().get()));
      assertTrue(previews.get(mode).contains(LAST), previews.get(mode));
    }
    assertTrue(previews.get(SearchMode.PERSON).contains("Relative=Mart " + LAST + " (son)"));
    // The baptism was saved with state 2, and its preview is expected to show that state as
    // "Performed".
    assertTrue(previews.get(SearchMode.BAPTISM).contains("State=Performed"));
    // The preview shows the current amount, not the earlier 10.00.
    assertTrue(previews.get(SearchMode.DONATION).contains("Amount=25.00"));
    VPreviewComposite tabs = vMain.getPreviewComposite();
    // Six previews were opened above, so closing one leaves five.
    tabs.closeTab();
    assertEquals(5, ((CTabFolder) tabs.getFolder()).getItemCount());
    tabs.closeAllTabs();
    // After closeAllTabs the folder has no child controls left.
    assertEquals(0, tabs.getFolder().getChildren().length);

    // Ids of different kinds may be equal: each deletion takes one row, from its own mode's list.
    int left = 8;
    for (SearchMode mode : records.keySet()) {
      BusinessObjectEventFactory.notifyDeleteListeners(records.get(mode));
      // Sums the rows across all six modes after each notification. The count drops by exactly one
      // each time, so a deletion touches only its own mode's list, even where ids of different
      // kinds are equal.
      assertEquals(--left, records.keySet().stream().mapToInt(m -> vMain.getResults(m).size()).sum());
    }
  }

  @Test
  void failedSearchLeavesTheRowsAndTheHistory() throws Exception {
    List<Result> rows = search(SearchMode.PERSON);
    VSearch<?> view = vMain.getSearchComposite().getCurrent();
    // Records how many history entries the search view holds before the failing search.
    int history = view.getHistory().size();
    // A failed statement leaves the session's transaction aborted, so the next search fails.
    assertThrows(SQLException.class, () -> Session.prepareStatement("SELECT 1/0").executeQuery());
    // The failed search is expected to show a message dialog, which is dismissed with OK.
    ViewFixture.answer(MessageDialog.class, ViewFixture::ok);
    Text field = find(view, Text.class, SWT.NONE);
    // A different text, so a search that worked would have changed the rows and added a history
    // entry.
    field.setText("Kask" + LAST);
    field.notifyListeners(SWT.DefaultSelection, new Event());
    // Both the rows and the history are exactly as they were before the failure.
    assertEquals(rows, vMain.getCurrentResults());
    assertEquals(history, view.getHistory().size());
  }

  @Test
  void donationHistorySearchListsEarlierVersionsThatPreview() {
    // Sets the mode first so that the check box found is the donation search view's one. search()
    // then sets the same mode again.
    vMain.setMode(SearchMode.DONATION);
    Button history = find(vMain.getSearchComposite().getCurrent(), Button.class, SWT.CHECK);
    history.setSelection(true);
    List<Result> rows = search(SearchMode.DONATION);
    // Clears the box afterwards because vMain is shared, so later donation searches stay plain.
    history.setSelection(false);
    assertEquals(1, rows.size());
    // A positive selectedHistoryId marks a row that stands for an earlier version.
    assertTrue(((DonationHistoryResult) rows.get(0)).selectedHistoryId > 0);
    String text = preview(rows.get(0));
    // The earlier version shows 10.00, the amount before the modification in setUp.
    assertTrue(text.contains("Amount=10.00"), text);
    assertTrue(text.contains("Earlier versions="), text);
  }

  @Test
  void modifiedEventRowShowsWhatTheSearchShowed() throws Exception {
    for (SearchMode mode : List.of(SearchMode.BAPTISM, SearchMode.WEDDING)) {
      // Keeps the result view before searching, so the same view is read both before and after the
      // change.
      VResult view = vMain.getResultComposite().getResult(mode);
      Result row = search(mode).get(0);
      String[] shown = new String[6];
      // Records the first six column labels of the row as the search showed them.
      for (int i = 0; i < 6; i++) shown[i] = view.getColumnLabel(row, i);
      // Rereads the record from its model and sends it as modified, as a save would.
      BusinessObjectEventFactory.notifyModifyListeners(mode == SearchMode.BAPTISM
          ? MBaptism.instance().get(row.getId()) : MWedding.instance().get(row.getId()));
      // The row now in the list must show the same labels in every one of the six columns.
      for (int i = 0; i < 6; i++) assertEquals(shown[i], view.getColumnLabel(view.getResults().get(0), i), mode.getName());
    }
  }
}
