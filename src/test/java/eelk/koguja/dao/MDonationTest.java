/*
 * Drives donation storage as admin against a live database. Before each test a donation type named
 * with the tag is inserted, and donors are created with one tagged last name. The tests cover
 * create, read, modify, delete, history and criteria searches, and the per-donor report lines.
 * Searches and the report filter on that last name, so rows of earlier runs stay out. Each test
 * ends with a rollback before closing the session, so only committed rows remain.
 */
package eelk.koguja.dao;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.Session;
import eelk.koguja.model.DomDonation;
import eelk.koguja.model.DomDonationWithTypeName;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.DonationExpression;
import eelk.koguja.search.DonationHistoryResult;
import eelk.koguja.search.DonationResult;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Donations through MDonation as admin. The donors' last name and the document numbers are
 * unique to the test, so the tests can run again on the same database.
 */
class MDonationTest {
  /**
   * nanoTime makes the tag differ between runs; it also builds document numbers and the personal
   * code.
   */
  private final String tag = String.valueOf(System.nanoTime());
  private final String lastName = "Mets" + tag;
  private int congId;
  /**
   * Id of the donation type inserted before each test; donation() gives it to every donation it
   * builds.
   */
  private int type;

  @BeforeEach
  void login() throws Exception {
    congId = TestLogin.admin().getCongregation().getId();
    type = MEventTest.insert("INSERT INTO donation_types (name) VALUES (?) RETURNING id", "Offering " + tag);
  }

  @AfterEach
  void logout() throws Exception {
    // Rolling back first discards what a test created without committing, such as all rows of the
    // search and report tests.
    Session.rollback();
    Session.closeCurrent();
  }

  @Test
  void donationIsCreatedReadModifiedAndDeleted() throws Exception {
    DomPerson donor = person("Jaak", null);
    DomDonation d = donation(donor.getId(), null, "25.50", LocalDate.of(2024, 3, 1), "D" + tag);
    d.setPaymentMethod("cash");
    int id = MDonation.instance().create(d);
    Session.connection().commit();

    DomDonation read = MDonation.instance().get(id);
    assertEquals(new BigDecimal("25.50"), read.getAmount());
    assertEquals("Jaak", read.getPersonFirstName());
    assertEquals("cash", read.getPaymentMethod());
    assertEquals(Integer.valueOf(congId), read.getCongregationId());
    assertEquals(Integer.valueOf(type), read.getDonationTypeId());
    List<DomDonationWithTypeName> mine = MDonation.listMyDonations(donor.getId());
    assertEquals(1, mine.size());
    assertEquals("Offering " + tag, mine.get(0).getDonationTypeName());
    assertFalse(MDonation.isDirty(read));

    read.setAmount(new BigDecimal("30"));
    read.setModifiedComment("typo");
    MDonation.instance().modify(read);
    Session.connection().commit();
    DomDonation changed = MDonation.instance().get(id);
    // The amount was set as 30 but is read as 30.00; BigDecimal equality compares scale, so the
    // stored value must come back with two decimals.
    assertEquals(new BigDecimal("30.00"), changed.getAmount());
    assertEquals("admin", changed.getModified_by());
    assertTrue(MDonation.isDirty(read));

    // The history holds the version the change replaced, under the donation's id.
    DonationExpression e = new DonationExpression();
    // The history search is limited to today's changes of this test's donors; its one hit is the
    // replaced version, so the id is the donation's own while the amount is still 25.50.
    e.lastName.setValue(lastName);
    e.searchHistory.setValue(true);
    e.historyFrom.setValue(Date.valueOf(LocalDate.now()));
    e.historyTo.setValue(Date.valueOf(LocalDate.now()));
    List<DonationResult> history = MDonation.instance().search(e);
    assertEquals(1, history.size());
    assertTrue(history.get(0) instanceof DonationHistoryResult);
    assertEquals(id, history.get(0).getId());
    assertEquals(new BigDecimal("25.50"), history.get(0).amount);

    MDonation.instance().delete(id);
    Session.connection().commit();
    assertThrows(ObjectNotFound.class, () -> MDonation.instance().get(id));
    // After the delete, the same history search is expected to give two rows.
    assertEquals(2, MDonation.instance().search(e).size());
    // Starting tomorrow with no upper bound still leaves out today's rows.
    e.historyFrom.setValue(Date.valueOf(LocalDate.now().plusDays(1)));
    e.historyTo.setValue(null);
    assertTrue(MDonation.instance().search(e).isEmpty());
  }

  @Test
  void searchAppliesDonorKindGroupDatesAndAmounts() throws Exception {
    DomPerson donor = person("Kadri", null);
    int group = MEventTest.insert("INSERT INTO groups (congregation_id, name) VALUES (" + congId + ", ?)"
        + " RETURNING id", "Choir " + tag);
    // Four donations set the criteria apart: 10 and 99 by the donor, 20 by the group and 30 by
    // neither, with document numbers tag1 to tag4.
    int byPerson = create(donor.getId(), null, "10", LocalDate.of(2024, 1, 5), tag + "1");
    create(donor.getId(), null, "99", LocalDate.of(2024, 1, 6), tag + "2");
    int byGroup = create(null, group, "20", LocalDate.of(2024, 2, 5), tag + "3");
    int anonymous = create(null, null, "30", LocalDate.of(2024, 3, 5), tag + "4");

    DonationExpression e = new DonationExpression();
    e.lastName.setValue(lastName);
    // With the last name, donationFrom 0 and the range 5 to 15.5, only the donation of 10 passes:
    // 99 is above the range, and the other two have no donor to match the name.
    e.donationFrom.setValue(0);
    e.amountFrom.setValue(5f);
    e.amountTo.setValue(15.5f);
    List<DonationResult> found = MDonation.instance().search(e);
    assertEquals(List.of(byPerson), MEventTest.ids(found));
    DonationResult r = found.get(0);
    assertEquals("Kadri", r.firstName);
    assertEquals("Offering " + tag, r.type);
    assertEquals(Session.congregation().getName(), r.congregation);
    assertEquals(Date.valueOf("2024-01-05"), r.date);

    e = new DonationExpression();
    e.congregation.setValue(congId);
    e.documentNumberFrom.setValue(tag + "1");
    e.documentNumberTo.setValue(tag + "4");
    // Within the test's own document numbers, donationFrom 2 is expected to keep only the donation
    // with neither donor nor group.
    e.donationFrom.setValue(2);
    assertEquals(List.of(anonymous), MEventTest.ids(MDonation.instance().search(e)));
    e.donationFrom.setValue(null);
    e.group.setValue(group);
    assertEquals("Choir " + tag, MDonation.instance().search(e).get(0).group);
    e.group.setValue(null);
    e.dateFrom.setValue(Date.valueOf("2024-02-01"));
    e.dateTo.setValue(Date.valueOf("2024-02-28"));
    assertEquals(List.of(byGroup), MEventTest.ids(MDonation.instance().search(e)));
  }

  @Test
  void inf4LinesSumTheLastYearsDonationsOfPersonsWithACode() throws Exception {
    // getLastYear gives the year as text; it must be the previous calendar year, from which the
    // donation dates below are built.
    int lastYear = Integer.parseInt(MDonation.getLastYear());
    assertEquals(LocalDate.now().getYear() - 1, lastYear);
    DomPerson coded = person("Ene", "4" + tag.substring(tag.length() - 10));
    DomPerson uncoded = person("Uno", null);
    // For the coded donor, 10.50 and 20 fall in the last year and 7 falls on the first day after
    // it, so the expected sum is 10.50 + 20 = 30.50.
    create(coded.getId(), null, "10.50", LocalDate.of(lastYear, 1, 31), null);
    create(coded.getId(), null, "20", LocalDate.of(lastYear, 12, 31), null);
    create(coded.getId(), null, "7", LocalDate.of(lastYear + 1, 1, 1), null);
    create(uncoded.getId(), null, "5", LocalDate.of(lastYear, 6, 1), null);

    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
    symbols.setDecimalSeparator('.');
    // A fixed pattern with a dot separator keeps the line independent of the default locale, so it
    // reads 30.50, not 30,50.
    DecimalFormat format = new DecimalFormat("0.00", symbols);
    List<DomDonation> rows = MDonation.listINF4ReportDonations(congId).stream()
        .filter(d -> lastName.equals(d.getPersonLastName())).collect(Collectors.toList());
    // Two rows are expected for the two donors, although they made four donations.
    assertEquals(2, rows.size());
    // The donor without a code gets a null line, which the filter drops.
    List<String> lines = rows.stream().map(d -> d.getINF4Line(format)).filter(Objects::nonNull)
        .collect(Collectors.toList());
    assertEquals(List.of(coded.getCode() + ";Ene " + lastName + ";30.50"), lines);
  }

  private int create(Integer personId, Integer groupId, String amount, LocalDate date, String docNr)
      throws Exception {
    return MDonation.instance().create(donation(personId, groupId, amount, date, docNr));
  }

  private DomDonation donation(Integer personId, Integer groupId, String amount, LocalDate date,
      String docNr) {
    DomDonation d = new DomDonation();
    d.setPersonId(personId);
    d.setGroupId(groupId);
    d.setDonationTypeId(type);
    d.setAmount(new BigDecimal(amount));
    d.setDonationDate(Date.valueOf(date));
    d.setDocNr(docNr);
    return d;
  }

  /**
   * Callers read getId afterwards, so create must store the new id in the object.
   */
  private DomPerson person(String firstName, String code) throws Exception {
    DomPerson p = new DomPerson();
    p.setFirstName(firstName);
    p.setLastName(lastName);
    p.setCode(code);
    p.setSex(1);
    MPerson.instance().create(p);
    return p;
  }
}
