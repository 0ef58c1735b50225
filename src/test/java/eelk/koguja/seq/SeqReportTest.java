/*
 * Runs the person, event, member and donation report sequences on rows the test creates as admin,
 * which the @AfterEach rollback discards. Most tests call a sequence's doQuery through query,
 * passing ids as the "id" constraint. They then use fill to load the compiled Jasper template with
 * the returned MultiRSDataSource, and fill joins the text of every text element in page order so
 * assertions can search it. Donation reports get a map of deanery, congregation and date range in
 * place of ids. Last names carry a nanoTime suffix, so searches on them find only this test's
 * rows.
 */
package eelk.koguja.seq;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.Session;
import eelk.koguja.dao.MPerson;
import eelk.koguja.dao.TestLogin;
import eelk.koguja.dlg.DlgDefaultReportSetup;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomReportField;
import eelk.koguja.preference.Preferences;
import eelk.koguja.report.DlgReportPreview;
import eelk.koguja.report.MultiRSDataSource;
import eelk.koguja.report.ReportItem;
import eelk.koguja.report.ReportManager;
import eelk.koguja.search.PersonResult;
import eelk.koguja.search.Result;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;
import eelk.koguja.view.VDonationReportSetup;

import java.io.InputStream;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JRPrintText;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The person, member, event and donation reports: each sequence's query on rows made by the test (never committed)
 * and the fill of its compiled template with the data source it returns.
 */
class SeqReportTest {
  private final String lastName = "Saar" + System.nanoTime();
  private int congId;

  @BeforeEach
  void login() throws Exception {
    Resources.loadResources();
    // The admin's session works in its first congregation, and the events and participants below
    // are created there.
    congId = TestLogin.admin().getCongregation().getId();
  }

  @AfterEach
  void logout() throws Exception {
    Session.rollback();
    Session.closeCurrent();
  }

  @Test
  void personReportsShowTheSelectedPersonsAndRelatives() throws Exception {
    int father = person("Jaan", 0, "1960-02-03");
    int mother = person("Mari", 1, "1962-04-05");
    int child = person("Liis", 1, "1990-06-07");
    // The child is linked to each parent with one relationship type, and the parents to each other
    // with another.
    sql("SELECT set_relationship(?, ?, ?, 1, null)", congId, child, father);
    sql("SELECT set_relationship(?, ?, ?, 1, null)", congId, child, mother);
    sql("SELECT set_relationship(?, ?, ?, 2, null)", congId, father, mother);
    // RETURNING gives executeQuery a row to read, so sql returns the new address id.
    int address = sql("INSERT INTO address (street, house, postcode, city) VALUES ('Pikk', '5', '10123', 'Tallinn') RETURNING id");
    sql("SELECT set_person_address(?, ?, ?)", father, address, congId);
    List<Result> selected = results(child, father, mother);
    Integer[] ids = { child, father, mother };

    List<SeqReport> reports = Arrays.asList(new SeqReportPersonList(null, selected),
        new SeqReportPersonNamesList(null, selected), new SeqReportPersonDetails(null, selected, false),
        new SeqReportPersonStatement(null, selected), new SeqReportPersonContactsList(null, selected),
        new SeqReportPersonContactsListWide(null, selected), new SeqReportAddressLabels(null, selected, true),
        new SeqReportAddressLabels(null, selected, false));
    List<String> texts = new ArrayList<String>();
    for (SeqReport report : reports) {
      MultiRSDataSource ds = query(report, report.getReportFields(), ids);
      // Each report returns one row per selected person, whatever order the ids are given in.
      assertEquals(3, ds.data.size(), report.getReportPath());
      String text = fill(report, ds);
      // The title is the first text element of each filled report; the path in the message names a
      // failing template.
      assertTrue(text.startsWith(report.title) && text.contains(lastName), report.getReportPath());
      texts.add(text);
    }
    // Only the father has an address, and the plain list shows it on one line.
    assertTrue(texts.get(0).contains("Pikk 5, 10123 Tallinn"));
    assertTrue(texts.get(1).contains("03.02.1960"));
    assertTrue(texts.get(2).contains("Parents: Jaan " + lastName + ", Mari " + lastName));
    assertTrue(texts.get(2).contains("Children: Liis " + lastName));
    assertTrue(texts.get(3).contains("Jaan " + lastName));
    // The address label puts the name, street with house, and postcode with city on separate text
    // lines.
    assertTrue(texts.get(6).contains("Jaan " + lastName + "\nPikk 5\n10123 Tallinn"));

    // The rows follow the order fields: by name, or by address (no postcode first), or descending.
    assertEquals(Arrays.asList("Jaan", "Liis", "Mari"), firstNames(query(reports.get(7), reports.get(7).getReportFields(), ids)));
    // In the address order, the father, who alone has a postcode, comes after the two persons who
    // have none.
    assertEquals("Jaan", firstNames(query(reports.get(6), reports.get(6).getReportFields(), ids)).get(2));
    List<DomReportField> desc = reports.get(0).getReportFields();
    // Setting the first order field descending reverses the name order.
    desc.get(0).setAsc(false);
    assertEquals(Arrays.asList("Mari", "Liis", "Jaan"), firstNames(query(reports.get(0), desc, ids)));
  }

  @Test
  void detailsWithoutSetupShowThePreviewAtOnce() throws Exception {
    int id = person("Peeter", 0, "1980-01-01");
    Display display = Display.getDefault();
    // A real shell is the parent, so the preview opens as a modal window over it.
    Shell shell = new Shell(display);
    List<String> shown = new ArrayList<String>();
    // Closes the preview (modal) when it appears, keeping its caption.
    display.timerExec(100, new Runnable() {
      public void run() {
        for (Shell s : display.getShells()) {
          if (s.getData() instanceof DlgReportPreview && s.isVisible()) {
            shown.add(s.getText());
            s.close();
          }
        }
        // The runnable re-arms itself every 100 ms until it has seen and closed a visible preview.
        if (shown.isEmpty()) display.timerExec(100, this);
      }
    });
    try {
      assertEquals(Sequence.SeqResult.SeqCompleted, Sequence.execSequence(new SeqReportPersonDetails(shell, results(id), false)));
      // The preview's caption is the details report title, so no setup dialog came first.
      assertEquals(Arrays.asList("Person details"), shown);
    } finally {
      shell.dispose();
    }
  }

  @Test
  void deletedOrUnknownPersonsGiveAnEmptyReport() throws Exception {
    int gone = person("Mart", 0, "1970-01-01");
    MPerson.instance().delete(gone);
    // -1 is an id that no person has, and the other id belongs to a person just deleted.
    SeqReport report = new SeqReportPersonDetails(null, results(gone, -1), false);
    // ReportManager shows the "empty report" message instead of the preview for it.
    assertTrue(query(report, report.getReportFields(), gone, -1).data.isEmpty());
  }

  @Test
  void memberReportsCountTheMembersOfTheCongregation() throws Exception {
    SeqReport byAge = new SeqReportMembersByAge(null);
    SeqReport byYear = new SeqReportMembersByYear(null);
    // The age is floored to a decade by integer division: an age of 74 gives 74 / 10 * 10 = 70,
    // the age-from bucket of the new person.
    String age = String.valueOf(Period.between(LocalDate.of(1950, 6, 1), LocalDate.now()).getYears() / 10 * 10);
    String year = String.valueOf(LocalDate.now().getYear());
    // Counts are taken before the person is added; a bucket that is still missing counts as 0 in
    // count.
    Map<String, ReportItem> ageBefore = row(byAge, "agefrom", age);
    Map<String, ReportItem> yearBefore = row(byYear, "year", year);

    person("Olev", 0, "1950-06-01");
    Map<String, ReportItem> ageAfter = row(byAge, "agefrom", age);
    Map<String, ReportItem> yearAfter = row(byYear, "year", year);
    // The test expects sex 0 under men and the new person as joined and a member in the current
    // year.
    assertEquals(count(ageBefore, "men") + 1, count(ageAfter, "men"));
    assertEquals(count(ageBefore, "women"), count(ageAfter, "women"));
    assertEquals(count(ageBefore, "total") + 1, count(ageAfter, "total"));
    assertEquals(count(yearBefore, "joined") + 1, count(yearAfter, "joined"));
    assertEquals(count(yearBefore, "members") + 1, count(yearAfter, "members"));

    // With no ids, the member reports cover the whole congregation.
    assertTrue(fill(byAge, query(byAge, byAge.getReportFields())).contains("Age from"));
    assertTrue(fill(byYear, query(byYear, byYear.getReportFields())).contains(year));
  }

  @Test
  void chosenRowOrderIsLoadedForTheNextRun() {
    // No results are needed; only the order settings of the person list are used.
    SeqReport report = new SeqReportPersonList(null, results());
    try {
      List<DomReportField> order = report.getReportFields();
      Collections.reverse(order);
      order.get(0).setAsc(false);
      report.dlgSetup = new DlgDefaultReportSetup(null, report.title, report.getReportFields());
      report.dlgSetup.setReportOrder(order);
      // The order is saved to the preference store under "report.order." plus the title.
      report.saveReportOrderFields();

      // A new setup dialog starts with the default order, so the order read back can only come
      // from the store.
      report.dlgSetup = new DlgDefaultReportSetup(null, report.title, report.getReportFields());
      report.loadReportOrderFields();
      List<DomReportField> loaded = report.dlgSetup.getReportOrder();
      assertEquals(DomReportField.toColumnNames(order, ","), DomReportField.toColumnNames(loaded, ","));
      assertFalse(loaded.get(0).isAsc());
      assertTrue(loaded.get(1).isAsc());
    } finally {
      // The stored order is cleared so other tests and runs start from the default order.
      Preferences.getStore().setValue("report.order." + report.title, "");
    }
  }

  @Test
  void eventReportsShowTheRecordsAndTheirParticipants() throws Exception {
    int anna = person("Anna", 1, "2024-03-01"), jaan = person("Jaan", 0, "1980-01-01");
    int mari = person("Mari", 1, "1985-02-02"), olev = person("Olev", 0, "1930-01-01");
    // Each create_ function returns the new event's id, which is then used as the report
    // constraint.
    int baptism = sql("SELECT create_baptism(?, 2, 'B1', null, '2024-05-01', null, '11:00', '11:30', null, null, ?, false)", congId, anna);
    int confirmation = sql("SELECT create_confirmation(?, 1, 'C1', null, '2024-06-01', null, null, null, null, null, ?)", congId, jaan);
    int funeral = sql("SELECT create_funeral(?, 2, 'F1', null, '2024-07-01', null, null, null, null, null, ?, '2024-06-25', 'Tartu', 'D7', true, false)", congId, olev);
    int wedding = sql("SELECT create_wedding(?, 2, 'W1', '2024-01-01', '2024-08-01', null, '12:00', '13:00', null, null, ?, ?, true, false,"
        + " '2024-07-20', 'Tallinn', 'M5', null, 'W-comment', null, null, null, 0, 2)", congId, mari, jaan);
    participant("baptism", baptism, mari);
    participant("baptism", baptism, jaan);
    participant("confirmation", confirmation, olev);
    participant("funeral", funeral, mari);
    participant("funeral", funeral, anna);
    // The officiant is the participant who is a user's person, not the participant added first.
    participant("wedding", wedding, anna);
    participant("wedding", wedding, olev);
    // RETURNING id gives sql a row to read after the UPDATE; the link to admin is undone by the
    // rollback.
    sql("UPDATE users SET person_id = ? WHERE username = 'admin' RETURNING id", olev);

    // Each entry holds the report, the event id, and the texts the filled report must contain.
    Object[][] reports = {
      { new SeqReportBaptismList(null, results(baptism)), baptism, "Anna", "Mari", "Jaan" },
      { new SeqReportBaptismDetails(null, results(baptism), false), baptism, "11:00 - 11:30", "Mari", "Jaan" },
      { new SeqReportConfirmationList(null, results(confirmation)), confirmation, "Jaan", "Olev" },
      { new SeqReportConfirmationDetails(null, results(confirmation), false), confirmation, "Registered", "Olev" },
      { new SeqReportFuneralList(null, results(funeral)), funeral, "Tartu", "Mari", "Anna" },
      { new SeqReportFuneralDetails(null, results(funeral), false), funeral, "D7", "Mari", "Anna" },
      { new SeqReportWeddingList(null, results(wedding)), wedding, "Olev " + lastName, "M5", "divorced", "01.08.2024" },
      { new SeqReportWeddingDetails(null, results(wedding), false), wedding, "Performed", "12:00", "Olev " + lastName, "W-comment" },
    };
    for (Object[] r : reports) {
      SeqReport report = (SeqReport) r[0];
      MultiRSDataSource ds = query(report, report.getReportFields(), (Integer) r[1]);
      // Each event report has one row for the single event asked for.
      assertEquals(1, ds.data.size(), report.getReportPath());
      String text = fill(report, ds);
      assertTrue(text.startsWith(report.title) && text.contains(lastName), report.getReportPath());
      for (int i = 2; i < r.length; i++)
        assertTrue(text.contains((String) r[i]), report.getReportPath() + ": " + r[i] + " in " + text);
    }

    // A funeral's participants (not a baptism's), all of them, with the header key of its id.
    SeqReportEvent funerals = new SeqReportFuneralList(null, results(funeral));
    MultiRSDataSource ds = query(funerals, funerals.getReportFields(), funeral);
    // The funeral's sub data set is keyed by its id and lists both participants as Anna then Mari,
    // not in the order they were added.
    assertEquals(Arrays.asList("Anna", "Mari"), ds.getDataSource(funeral).data.stream()
        .map(m -> m.get("firstname").getFormattedValue()).collect(Collectors.toList()));
    // An anonymous subclass supplies the event type, and the label of the first field is built
    // from it.
    SeqReportEventParticipants participants = new SeqReportEventParticipants(null, null) {
      protected String getEventType() {
        return "funeral";
      }
    };
    assertEquals("report.eventlist.funeral_id", participants.getReportFields().get(0).getLabel());
  }

  @Test
  void donationReportsSumTheRangeOfTheCongregation() throws Exception {
    // A new deanery, congregation and donation type keep the sums limited to the donations made
    // here.
    int deanery = sql("INSERT INTO deaneries (name) VALUES (?) RETURNING id", "D" + lastName);
    int cong = sql("INSERT INTO congregations (name, deanery_id) VALUES (?, ?) RETURNING id", "C" + lastName, deanery);
    int type = sql("INSERT INTO donation_types (name) VALUES (?) RETURNING id", "T" + lastName);
    int ene = person("Ene", 1, "1960-01-01"), mart = person("Mart", 0, "1970-01-01");
    int first = donation(cong, ene, type, "10.50", "2024-01-05");
    donation(cong, ene, type, "20.00", "2024-01-05");
    donation(cong, mart, type, "5.25", "2024-02-10");
    donation(cong, mart, type, "100.00", "2024-04-01");    // after the range
    donation(congId, mart, type, "7.00", "2024-02-01");    // another congregation

    Map<String, Object> range = constraints(cong, "2024-01-01", "2024-03-31");
    MultiRSDataSource list = (MultiRSDataSource) new SeqReportDonationList(null, null).doQuery(null, range, new NullProgressMonitor());
    // Ene's two donations fall on the same day and Mart's in-range one on another, so there are
    // two rows.
    assertEquals(2, list.data.size());    // one row a day
    SeqReport statistics = new SeqReportDonationStatistics(null, null);
    MultiRSDataSource stats = (MultiRSDataSource) statistics.doQuery(null, range, new NullProgressMonitor());
    SeqReport withDetails = new SeqReportDonationListWithDetails(null);
    MultiRSDataSource details = (MultiRSDataSource) withDetails.doQuery(null, range, new NullProgressMonitor());
    // The details report has one row for each of the three donations in the range.
    assertEquals(3, details.data.size());

    // The type's total is 10.50 + 20.00 + 5.25 = 35.75.
    assertTrue(fill(new SeqReportDonationList(null, null), list).contains("T" + lastName + "\n35.75"));
    // count, sum, smallest, largest and average of the range
    assertTrue(fill(statistics, stats).contains("C" + lastName + "\n3\n35.75\n5.25\n20.00\n11.92"));
    String text = fill(withDetails, details);
    assertTrue(text.contains("Ene " + lastName) && text.contains("35.75"), text);
    SeqReport one = new SeqReportDonationDetails(null, results(first), false);
    // The first donation's id, used as the constraint, selects just that donation.
    assertTrue(fill(one, query(one, one.getReportFields(), first)).contains("10.50"));

    // An empty range gives an empty data source, which shows the "empty report" message.
    Map<String, Object> empty = constraints(cong, "2023-01-01", "2023-12-31");
    for (SeqReport report : Arrays.asList(new SeqReportDonationList(null, null), statistics, withDetails))
      assertTrue(((MultiRSDataSource) report.doQuery(null, empty, new NullProgressMonitor())).data.isEmpty());
  }

  @Test
  void donationSetupKeepsTheChoicesAfterClosing() throws Exception {
    Shell shell = new Shell(Display.getDefault());
    VDonationReportSetup view = new VDonationReportSetup(shell);
    view.setReportTitle("Sums");
    view.load(new NullProgressMonitor());
    view.refresh();
    // The combo and the text field are found by their index among the view's children, so a change
    // to the layout order breaks this.
    Combo congregation = (Combo) view.getChildren()[5];
    congregation.select(congregation.indexOf(Session.congregation().getName()));
    ((Text) view.getChildren()[7]).setText("01.02.2024");
    // The shell is disposed before the constraints are read, so the view must have kept the
    // choices after its widgets are gone.
    shell.dispose();
    // "01.02.2024" is read as day.month.year; no end date was entered, so it stays null.
    assertEquals(constraints(congId, "2024-02-01", null), view.getReportConstraints());
    assertEquals("Sums", view.getReportParameters().get("TITLE"));
  }

  /** The sequence's query with the ids as the constraint "id", as exec gives them. */
  private static MultiRSDataSource query(SeqReport report, List<DomReportField> order, Integer... ids) throws Exception {
    Map<String, Object> constraints = new HashMap<String, Object>();
    // The ids go in as one list under the "id" key; an empty array gives an empty list.
    constraints.put("id", Arrays.asList(ids));
    return (MultiRSDataSource) report.doQuery(order, constraints, new NullProgressMonitor());
  }

  /** The text of every element of the filled report, in page order. */
  private static String fill(SeqReport report, MultiRSDataSource ds) throws Exception {
    Map<String, Object> prm = report.getReportParameters();
    // The resource bundle is passed to the template, which needs it to resolve its localized
    // texts.
    prm.put(ReportManager.PRM_BUNDLE, Resources.getBundle());
    JasperPrint print;
    try (InputStream in = Util.getResource(report.getReportPath()).openStream()) {
      print = JasperFillManager.fillReport(in, prm, ds);
    }
    // Only text elements are kept, and their full texts are joined with newlines in page order.
    return print.getPages().stream().flatMap(p -> p.getElements().stream()).filter(e -> e instanceof JRPrintText)
        .map(e -> ((JRPrintText) e).getFullText()).collect(Collectors.joining("\n"));
  }

  private int person(String firstName, int sex, String birthDate) throws Exception {
    DomPerson p = new DomPerson();
    p.setFirstName(firstName);
    p.setLastName(lastName);
    p.setSex(sex);
    p.setBirthDate(Date.valueOf(birthDate));
    // The id returned by create becomes the person's handle in the report constraints.
    return MPerson.instance().create(p);
  }

  private static List<Result> results(int... ids) {
    List<Result> results = new ArrayList<Result>();
    for (int id : ids) {
      DomPerson p = new DomPerson();
      // Only the id is set, and the reports load the rest by that id.
      p.setId(id);
      results.add(new PersonResult(p, null));
    }
    return results;
  }

  /** Runs the statement with the parameters; returns the first column of its first row if an int. */
  private static int sql(String sql, Object... params) throws Exception {
    PreparedStatement ps = Session.prepareStatement(sql);
    for (int i = 0; i < params.length; i++)
      ps.setObject(i + 1, params[i]);
    ResultSet rs = ps.executeQuery();
    // The result of next is not checked: a query that returns no row fails at getObject.
    rs.next();
    Object value = rs.getObject(1);
    ps.close();
    // A first column that is not an Integer, such as null, gives 0.
    return value instanceof Integer ? (Integer) value : 0;
  }

  private static List<Object> firstNames(MultiRSDataSource ds) {
    return ds.data.stream().map(m -> m.get("firstname").getFormattedValue()).collect(Collectors.toList());
  }

  private static Map<String, ReportItem> row(SeqReport report, String column, String value) throws Exception {
    for (Map<String, ReportItem> m : query(report, report.getReportFields()).data)
      if (value.equals(m.get(column).getFormattedValue())) return m;
    return null;
  }

  private static int count(Map<String, ReportItem> row, String column) {
    // A non-null row must hold an Integer in the column, or the cast throws.
    return row == null ? 0 : (Integer) row.get(column).getValue();
  }

  private static Map<String, Object> constraints(int cong, String start, String end) {
    Map<String, Object> m = new HashMap<String, Object>();
    // The deanery is always null; only the congregation and the optional dates vary.
    m.put("deanery_id", null);
    m.put("congregation_id", cong);
    m.put("start_date", start == null ? null : Date.valueOf(start));
    m.put("end_date", end == null ? null : Date.valueOf(end));
    return m;
  }

  private void participant(String kind, int event, int person) throws Exception {
    sql("SELECT create_participant(?, ?, ?, null, ?)", kind, event, person, congId);
  }

  private static int donation(int cong, int person, int type, String amount, String date) throws Exception {
    // The congregation, person and type are bound as parameters, while the amount and the date are
    // written into the SQL text.
    return sql("SELECT create_donation(?, ?, null, ?, null, " + amount + ", '" + date + "', null, 'cash', null, null)", cong, person, type);
  }
}
