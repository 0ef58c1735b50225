/*
 * Runs the export, INF4 donation-file and e-mail sequences as admin against the test database and
 * checks what each one writes. Each test arms a runnable from ViewFixture.closeEach that handles
 * MessageDialogs and records the first label line of each in shown. Afterwards the runnable is
 * cancelled, the static file-chooser answer is cleared, and the session is rolled back, so the
 * persons and donations made here are not kept. Output files go to a JUnit temporary directory
 * whose path is handed to the file chooser through DlgFileDialog.answer.
 */
package eelk.koguja.seq;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.Session;
import eelk.koguja.Session.SearchMode;
import eelk.koguja.dao.MDonation;
import eelk.koguja.dao.MPerson;
import eelk.koguja.dao.TestLogin;
import eelk.koguja.dlg.DlgFileDialog;
import eelk.koguja.model.DomDonation;
import eelk.koguja.model.DomPerson;
import eelk.koguja.search.DonationExpression;
import eelk.koguja.search.PersonResult;
import eelk.koguja.search.Result;
import eelk.koguja.util.Resources;
import eelk.koguja.view.VMain;
import eelk.koguja.view.ViewFixture;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the program writes outside itself: the export file, the INF4 donation file and the e-mail
 * link to the selected persons. The file chooser is the test stand-in (test/.../DlgFileDialog);
 * message dialogs are closed as they open and their texts kept.
 */
class SeqFileOutputTest {
  /**
   * A nanoTime tag makes the last name unique, so a search by last name finds only this test's
   * persons.
   */
  private final String tag = String.valueOf(System.nanoTime());
  private final String lastName = "Org" + tag;
  private final List<String> shown = new ArrayList<String>();
  private Display display;
  private Runnable closer;

  @TempDir
  Path dir;

  @BeforeEach
  void login() throws Exception {
    Resources.loadResources();
    TestLogin.admin();
    display = Display.getDefault();
    // Labels are gathered recursively, then trimmed and cut at the first newline, so only a
    // dialog's first line is recorded.
    closer = ViewFixture.closeEach(MessageDialog.class, s -> shown.add(labels(s).trim().split("\n")[0]));
  }

  @AfterEach
  void logout() throws Exception {
    // A negative delay cancels the runnable that was scheduled with timerExec.
    display.timerExec(-1, closer);
    // The answer is static and outlives the test, so it is cleared before the next test can write
    // to this temp path.
    DlgFileDialog.answer = null;
    Session.rollback();
    Session.closeCurrent();
  }

  @Test
  void exportWritesARowPerPersonOfTheResultsInEachMode() throws Exception {
    // The code is "4" plus the last ten digits of the tag: a tag ending in 1234567890 gives
    // 41234567890, eleven characters.
    DomPerson ann = person("Ann", "4" + tag.substring(tag.length() - 10), "ann@example.org");
    DomPerson bob = person("Bob", null, null);
    donation(bob, "7.40", LocalDate.now());
    // mainView builds the main window once and shares it across tests, so the mode set below stays
    // in effect until it is set again.
    VMain vMain = TestLogin.mainView();
    Path file = dir.resolve("persons.txt");
    DlgFileDialog.answer = file.toString();

    vMain.setMode(SearchMode.PERSON);
    assertEquals(Sequence.SeqResult.SeqCompleted, Sequence.execSequence(new SeqExport(null, results(ann, bob))));
    List<String> lines = Files.readAllLines(file);
    // The file holds a header line plus one line for each of the two persons.
    assertEquals(3, lines.size());
    assertTrue(lines.get(0).startsWith(Resources.getString("export.lastname") + "\t"));
    // A limit of -1 keeps trailing empty fields, so the column count includes Bob's and Ann's
    // empty columns.
    String[] row = lines.get(1).split("\t", -1);
    // In person mode, columns 0, 1, 3 and 9 hold the last name, first name, code and e-mail.
    assertEquals(List.of(lastName, "Ann", ann.getCode(), "ann@example.org"), List.of(row[0], row[1], row[3], row[9]));
    // The data row must have as many tab-separated columns as the header.
    assertEquals(lines.get(0).split("\t", -1).length, row.length);

    // In the donation mode, a row is the donor's, with the year's sum in the current year's column.
    DonationExpression e = new DonationExpression();
    e.lastName.setValue(lastName);
    // Only Bob has a donation, so the search by last name returns his donation alone.
    List<Result> donations = new ArrayList<Result>(MDonation.instance().search(e));
    vMain.setMode(SearchMode.DONATION);
    Sequence.execSequence(new SeqExport(null, donations));
    lines = Files.readAllLines(file);
    // The export overwrites the file, which now holds the header and the single donor row.
    assertEquals(2, lines.size());
    row = lines.get(1).split("\t", -1);
    // Bob's 7.40 for the current year is expected as "7" in column 31.
    assertEquals(List.of("Bob", "7"), List.of(row[1], row[31]));
    // Person mode is restored so that the cancelled export below, and later tests, use person
    // mode.
    vMain.setMode(SearchMode.PERSON);

    // A cancelled file dialog writes nothing.
    Files.delete(file);
    // A null answer acts like a cancelled dialog, so the sequence ends SeqCancelled.
    DlgFileDialog.answer = null;
    assertEquals(Sequence.SeqResult.SeqCancelled, Sequence.execSequence(new SeqExport(null, results(ann))));
    assertFalse(Files.exists(file));
  }

  @Test
  void inf4FileHoldsTheHeaderAndLastYearsDonors() throws Exception {
    // The report year is whatever MDonation.getLastYear gives, and the donations are dated inside
    // it or just after it.
    int year = Integer.parseInt(MDonation.getLastYear());
    DomPerson ann = person("Ann", "4" + tag.substring(tag.length() - 10), null);
    DomPerson bob = person("Bob", "3" + tag.substring(tag.length() - 10), null);
    donation(ann, "10.25", LocalDate.of(year, 2, 1));
    donation(ann, "2.25", LocalDate.of(year, 11, 1));
    donation(bob, "7", LocalDate.of(year, 5, 5));
    // This donation falls in the following year and must be left out of Bob's total.
    donation(bob, "100", LocalDate.of(year + 1, 1, 1));
    Path file = dir.resolve("inf4.csv");
    DlgFileDialog.answer = file.toString();

    assertEquals(Sequence.SeqResult.SeqCompleted, Sequence.execSequence(new SeqReportDonationINF4(null)));
    List<String> lines = Files.readAllLines(file);
    // Header lines are padded with ";;", which gives them the three fields of a donor line.
    assertEquals(Resources.getString("report.donations.inf4") + ";;", lines.get(0));
    assertEquals(Session.congregation().getName() + ";;", lines.get(2));
    assertEquals(year + ";;", lines.get(6));
    assertEquals(Resources.getString("report.donations.columnheadersline"), lines.get(7));
    // Ann's two donations in the year add up to 10.25 + 2.25 = 12.50, written with two decimals.
    assertTrue(lines.contains(ann.getCode() + ";Ann " + lastName + ";12.50"));
    assertTrue(lines.contains(bob.getCode() + ";Bob " + lastName + ";7.00"));
    // The only dialog shown is the result message that names the file.
    assertEquals(List.of(MessageFormat.format(Resources.getString("report.donations.result"), file.toString())), shown);

  }

  @Test
  void mailLinkHoldsTheSelectedPersonsAddresses() throws Exception {
    DomPerson ann = person("Ann", null, "ann" + tag + "@example.org");
    DomPerson bob = person("Bob", null, "bob" + tag + "@example.org");
    DomPerson eve = person("Eve", null, null);
    StringWriter log = new StringWriter();
    // The sequence logs "Opening mailto:..."; the appender captures that text so the link can be
    // checked without opening a mail program.
    WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
    Logger.getLogger(SeqReportSendMail.class).addAppender(appender);
    try {
      Sequence.execSequence(new SeqReportSendMail(null, results(ann, bob, eve)));
      // (?s) lets .* match across lines; if nothing matches, link stays the whole log, and the
      // message of the assertions below shows it.
      String link = log.toString().replaceAll("(?s).*Opening (mailto:\\S*).*", "$1");
      assertTrue(link.contains("ann" + tag + "@example.org"), link);
      assertTrue(link.contains("bob" + tag + "@example.org"), link);

      // Where no selected person has an address, the user is told so.
      shown.clear();
      Sequence.execSequence(new SeqReportSendMail(null, results(eve)));
      // Eve has no e-mail address, so the sequence shows only its no-mail error.
      assertEquals(List.of(Resources.getErrString("SeqReportSendMail.NoMail")), shown);
    } finally {
      // The appender is removed even on failure, so it does not keep collecting log output for
      // other tests.
      Logger.getLogger(SeqReportSendMail.class).removeAppender(appender);
    }
  }

  private DomPerson person(String firstName, String code, String email) throws Exception {
    DomPerson p = new DomPerson();
    p.setFirstName(firstName);
    p.setLastName(lastName);
    p.setCode(code);
    p.setEmail(email);
    p.setSex(1);
    MPerson.instance().create(p);
    return p;
  }

  private void donation(DomPerson donor, String amount, LocalDate date) throws Exception {
    // Any one donation type is used; an empty table gives a null type id.
    PreparedStatement ps = Session.prepareStatement("SELECT id FROM donation_types LIMIT 1");
    ResultSet rs = ps.executeQuery();
    Integer type = rs.next() ? rs.getInt(1) : null;
    ps.close();
    DomDonation d = new DomDonation();
    d.setPersonId(donor.getId());
    d.setDonationTypeId(type);
    d.setAmount(new BigDecimal(amount));
    d.setDonationDate(Date.valueOf(date));
    MDonation.instance().create(d);
  }

  private static List<Result> results(DomPerson... persons) {
    List<Result> list = new ArrayList<Result>();
    // Each person becomes a result with a null second argument; only the person is needed here.
    for (DomPerson p : persons) list.add(new PersonResult(p, null));
    return list;
  }

  /**
   * Walks the controls depth-first and puts each Label's text on its own line, nested composites
   * included.
   */
  private static String labels(Composite c) {
    StringBuilder text = new StringBuilder();
    for (Control child : c.getChildren()) {
      if (child instanceof Label) text.append(((Label) child).getText()).append('\n');
      else if (child instanceof Composite) text.append(labels((Composite) child));
    }
    return text.toString();
  }
}
