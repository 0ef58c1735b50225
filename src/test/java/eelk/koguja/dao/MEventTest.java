/*
 * Drives baptisms, confirmations, funerals and weddings as admin against a live database. Persons
 * are created with a per-run last name and attached to events through each kind's instance. The
 * first test runs a baptism through create, read, modify and delete with commits between the
 * steps. The second test checks each kind's search criteria on uncommitted rows, which the
 * rollback after each test removes. ids and insert are shared with the other tests of the package.
 */
package eelk.koguja.dao;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.Session;
import eelk.koguja.model.DomBaptism;
import eelk.koguja.model.DomConfirmation;
import eelk.koguja.model.DomFuneral;
import eelk.koguja.model.DomParticipant;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomWedding;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.BaptismExpression;
import eelk.koguja.search.BaptismResult;
import eelk.koguja.search.ConfirmationExpression;
import eelk.koguja.search.FuneralExpression;
import eelk.koguja.search.Result;
import eelk.koguja.search.WeddingExpression;
import eelk.koguja.search.WeddingResult;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Baptisms, confirmations, funerals and weddings through their M* classes as admin. The persons'
 * last name is unique to the test, so the tests can run again on the same database.
 */
class MEventTest {
  /**
   * Every search below filters on this last name, so that rows of earlier runs stay out.
   */
  private final String lastName = "Kask" + System.nanoTime();
  private int congId;

  @BeforeEach
  void login() throws Exception {
    congId = TestLogin.admin().getCongregation().getId();
  }

  @AfterEach
  void logout() throws Exception {
    Session.rollback();
    Session.closeCurrent();
  }

  @Test
  void baptismIsCreatedReadModifiedAndDeleted() throws Exception {
    DomPerson child = person("Mart", 0, "2020-01-02");
    DomBaptism b = new DomBaptism();
    b.setPersonId(child.getId());
    b.setState(1);
    b.setDocNr("B" + lastName);
    b.setEventDate(Date.valueOf("2020-03-01"));
    b.setEventStart(Time.valueOf("11:00:00"));
    // create returns the new id and also stores it in the object, which later calls on b1, b2 and
    // the helpers' objects rely on.
    int id = MBaptism.instance().create(b);
    Session.connection().commit();
    assertEquals(id, b.getId());

    DomBaptism read = MBaptism.instance().get(id);
    assertEquals("Mart", read.getPersonFirstName());
    assertEquals(Integer.valueOf(congId), read.getCongregationId());
    assertEquals(Session.congregation().getName(), read.getCongregationName());
    assertEquals(Time.valueOf("11:00:00"), read.getEventStart());
    assertEquals(id, MBaptism.getBaptismForPerson(child.getId()).getId());
    // The lookup by date matches only the event's own date, so the next day gives null.
    assertEquals(id, MBaptism.getBaptismForPerson(Date.valueOf("2020-03-01"), child).getId());
    assertNull(MBaptism.getBaptismForPerson(Date.valueOf("2020-03-02"), child));
    assertFalse(MBaptism.isDirty(read));

    read.setState(2);
    read.setIsGodFather(true);
    read.setModifiedComment("performed");
    MBaptism.instance().modify(read);
    Session.connection().commit();
    DomBaptism changed = MBaptism.instance().get(id);
    assertEquals(Integer.valueOf(2), changed.getState());
    assertTrue(changed.getIsGodFather());
    assertEquals("admin", changed.getModified_by());
    assertEquals("performed", changed.getModifiedComment());
    // After modify, the object that was passed in is expected to report dirty.
    assertTrue(MBaptism.isDirty(read));

    MBaptism.instance().delete(id);
    Session.connection().commit();
    assertThrows(ObjectNotFound.class, () -> MBaptism.instance().get(id));
    assertNull(MBaptism.getBaptismForPerson(child.getId()));
  }

  @Test
  void searchFindsEachKindByItsCriteria() throws Exception {
    DomPerson anna = person("Anna", 1, "2010-04-05");
    DomPerson jaan = person("Jaan", 0, "2009-06-07");
    DomPerson mari = person("Mari", 1, "1990-02-03");
    DomPerson olev = person("Olev", 0, "1930-01-01");
    // A location is inserted directly, to serve as the place of the first baptism.
    int church = insert("INSERT INTO locations (congregation_id, name) VALUES (" + congId + ", ?)"
        + " RETURNING id", "Church " + lastName);

    // Baptisms: state, event date and place; state-except; a participant's names.
    DomBaptism b1 = new DomBaptism();
    b1.setPersonId(anna.getId());
    b1.setState(2);
    b1.setEventDate(Date.valueOf("2010-05-01"));
    b1.setLocationId(church);
    MBaptism.instance().create(b1);
    DomBaptism b2 = new DomBaptism();
    b2.setPersonId(jaan.getId());
    b2.setState(0);
    b2.setEventDate(Date.valueOf("2009-07-01"));
    MBaptism.instance().create(b2);
    DomParticipant godmother = new DomParticipant();
    godmother.setPersonId(mari.getId());
    MParticipant.instance().createParticipant(b2.getId(), godmother,
        "{? = call create_participant('baptism', ?, ?, ?, ?)}");

    BaptismExpression be = new BaptismExpression();
    // Lower-casing the name checks that last-name matching ignores case; state 2, the date bound
    // and the place together leave only b1.
    be.lastName.setValue(lastName.toLowerCase());
    be.state.setValue(2);
    be.eventDateStart.setValue(Date.valueOf("2010-01-01"));
    be.place.setValue(church);
    List<BaptismResult> found = MBaptism.instance().search(be);
    assertEquals(List.of(b1.getId()), ids(found));
    assertEquals("Anna", found.get(0).firstName);
    assertEquals(Date.valueOf("2010-04-05"), found.get(0).birthdate);
    be = new BaptismExpression();
    be.lastName.setValue(lastName);
    // stateExcept 2 drops b1 and keeps b2, whose state is 0.
    be.stateExcept.setValue(2);
    assertEquals(List.of(b2.getId()), ids(MBaptism.instance().search(be)));
    be = new BaptismExpression();
    // A partial first name of the godmother finds b2, the baptism in which she takes part.
    be.participantFirstName.setValue("mar");
    be.participantLastName.setValue(lastName);
    assertEquals(List.of(b2.getId()), ids(MBaptism.instance().search(be)));

    // Confirmations: document numbers in natural order, sex.
    DomConfirmation c1 = confirmation(anna, "9");
    DomConfirmation c2 = confirmation(jaan, "10");
    ConfirmationExpression ce = new ConfirmationExpression();
    ce.lastName.setValue(lastName);
    // Document numbers compare naturally: as plain strings 10 sorts before 9 and the range 9 to 10
    // would be empty, yet both are expected, in the order 9, 10.
    ce.documentNumberFrom.setValue("9");
    ce.documentNumberTo.setValue("10");
    assertEquals(List.of(c1.getId(), c2.getId()), ids(MConfirmation.instance().search(ce)));
    // Adding sex 0 and the congregation leaves only c2, whose person has sex 0.
    ce.sex.setValue(0);
    ce.congregation.setValue(congId);
    assertEquals(List.of(c2.getId()), ids(MConfirmation.instance().search(ce)));

    // Funerals: age at the funeral, times.
    DomFuneral f1 = funeral(olev, "2020-02-02", "12:00:00");
    funeral(mari, "2021-03-03", "15:00:00");
    FuneralExpression fe = new FuneralExpression();
    fe.lastName.setValue(lastName);
    // Age is taken at the funeral: one person is 90 by then and passes ageFrom 80, the other is 31
    // and does not.
    fe.ageFrom.setValue(80);
    assertEquals(List.of(f1.getId()), ids(MFuneral.instance().search(fe)));
    fe = new FuneralExpression();
    fe.firstName.setValue("o");
    fe.lastName.setValue(lastName);
    // f1 runs from 12:00 to 12:30, inside the 11:00 to 12:30 window; the other funeral starts at
    // 15:00.
    fe.eventTimeStart.setValue(Time.valueOf("11:00:00"));
    fe.eventTimeEnd.setValue(Time.valueOf("12:30:00"));
    assertEquals(List.of(f1.getId()), ids(MFuneral.instance().search(fe)));

    // Weddings: bride's and groom's names and birth dates, application dates.
    DomWedding w1 = wedding(mari, olev, "2019-01-10", "2019-06-01");
    DomWedding w2 = wedding(anna, null, "2030-01-10", "2030-06-01");
    WeddingExpression we = new WeddingExpression();
    we.brideLastName.setValue(lastName);
    // Only w1 has a groom with this birth date, and its result carries the groom's first name.
    we.groomBirthDate.setValue(Date.valueOf("1930-01-01"));
    List<WeddingResult> weddings = MWedding.instance().search(we);
    assertEquals(List.of(w1.getId()), ids(weddings));
    assertEquals("Olev", weddings.get(0).groomFirstName);
    we = new WeddingExpression();
    we.brideFirstName.setValue("ann");
    we.brideLastName.setValue(lastName);
    // The partial bride name and the application year together pick w2.
    we.appDateStart.setValue(Date.valueOf("2030-01-01"));
    we.appDateEnd.setValue(Date.valueOf("2030-12-31"));
    assertEquals(List.of(w2.getId()), ids(MWedding.instance().search(we)));

    // A person is attached to a wedding of the date with an empty place for them.
    assertEquals(w2.getId(), MWedding.getWeddingForPerson(Date.valueOf("2030-06-01"), jaan).getId());
    // mari is the bride of w1 only, so the lookup by her id finds it.
    assertEquals(w1.getId(), MWedding.getWeddingForPerson(mari.getId()).getId());
  }

  private DomConfirmation confirmation(DomPerson p, String docNr) throws Exception {
    DomConfirmation c = new DomConfirmation();
    c.setPersonId(p.getId());
    c.setDocNr(docNr);
    c.setEventDate(Date.valueOf("2025-05-25"));
    MConfirmation.instance().create(c);
    return c;
  }

  private DomFuneral funeral(DomPerson p, String date, String start) throws Exception {
    DomFuneral f = new DomFuneral();
    f.setPersonId(p.getId());
    f.setEventDate(Date.valueOf(date));
    f.setEventStart(Time.valueOf(start));
    // The end is 1800000 ms, that is 30 minutes, after the start.
    f.setEventEnd(new Time(Time.valueOf(start).getTime() + 1800000));
    f.setDeathDate(Date.valueOf(date));
    f.setBurialPermission(true);
    MFuneral.instance().create(f);
    return f;
  }

  private DomWedding wedding(DomPerson bride, DomPerson groom, String applied, String date) throws Exception {
    DomWedding w = new DomWedding();
    w.setBrideId(bride.getId());
    // A null groom leaves that place empty, which the wedding lookup by date depends on.
    w.setGroomId(groom != null ? groom.getId() : null);
    w.setApplicationDate(Date.valueOf(applied));
    w.setEventDate(Date.valueOf(date));
    MWedding.instance().create(w);
    return w;
  }

  /**
   * A person with the test's unique last name.
   */
  private DomPerson person(String firstName, int sex, String birthDate) throws Exception {
    DomPerson p = new DomPerson();
    p.setFirstName(firstName);
    p.setLastName(lastName);
    p.setSex(sex);
    p.setBirthDate(Date.valueOf(birthDate));
    MPerson.instance().create(p);
    return p;
  }

  /** The ids of the search result rows. */
  static List<Integer> ids(List<? extends Result> results) {
    // The rows keep their order, so comparing with List.of also checks the search order.
    return results.stream().map(Result::getId).collect(Collectors.toList());
  }

  /** Test data that no program code writes: runs the insert and gives the returned id. */
  static int insert(String sql, String value) throws Exception {
    // The SQL must take exactly one string parameter and return the id in its first column, as
    // RETURNING id does; only the first row is read.
    PreparedStatement ps = Session.connection().prepareStatement(sql);
    ps.setString(1, value);
    ResultSet rs = ps.executeQuery();
    rs.next();
    int id = rs.getInt(1);
    rs.close();
    ps.close();
    return id;
  }
}
