/*
 * Drives persons as admin against a live database, using a tag that is unique per run. One test
 * runs a person through create, read, modify and delete, committing after each change. The other
 * builds seven tagged persons, each with an address and optional group membership and attribute,
 * commits them, and checks that a combined search keeps exactly one. The local insert adds rows
 * that the program code has no call for.
 */
package eelk.koguja.dao;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.Session;
import eelk.koguja.model.DomAddress;
import eelk.koguja.model.DomGroup;
import eelk.koguja.model.DomGroupMember;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomPersonAddress;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.PersonExpression;
import eelk.koguja.search.PersonResult;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Persons through MPerson as admin. Names carry a unique tag, so the tests can run again on the
 * same database.
 */
class MPersonTest {
  /**
   * The tag keeps last names, the group name and the attribute name unique per run.
   */
  private final String tag = "T" + System.nanoTime();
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
  void personIsCreatedModifiedAndDeleted() throws Exception {
    DomPerson p = person("Peeter", "Lifecycle" + tag, 0, "1970-02-03");
    p.setEmail("peeter@example.org");
    int id = MPerson.instance().create(p);
    Session.connection().commit();
    assertEquals(id, p.getId());

    DomPerson read = MPerson.instance().get(id);
    assertEquals("Peeter", read.getFirstName());
    assertEquals("peeter@example.org", read.getEmail());
    assertEquals(Integer.valueOf(0), read.getSex());
    // A new person is stored under the logged-in admin's congregation.
    assertEquals(Integer.valueOf(congId), MPerson.instance().getCongregation(id));
    assertFalse(MPerson.isDirty(read));

    read.setFirstName("Paul");
    read.setModifiedComment("name corrected");
    MPerson.instance().modify(read);
    Session.connection().commit();
    DomPerson changed = MPerson.instance().get(id);
    assertEquals("Paul", changed.getFirstName());
    assertEquals("admin", changed.getModified_by());
    assertEquals("name corrected", changed.getModifiedComment());
    // After modify, the object that was passed in is expected to report dirty.
    assertTrue(MPerson.isDirty(read));

    MPerson.instance().delete(id);
    Session.connection().commit();
    assertThrows(ObjectNotFound.class, () -> MPerson.instance().get(id));
  }

  @Test
  void searchAppliesSeveralCriteria() throws Exception {
    int group = newGroup();
    int attribute = newAttribute();
    int wanted = newPerson("Mari", 1, "1990-05-10", "Tartu", group, attribute);
    newPerson("Jaan", 0, "1985-05-01", "Tartu", group, attribute);     // a man
    newPerson("Liis", 1, "2015-05-01", "Tartu", group, attribute);     // too young
    newPerson("Kati", 1, "1992-05-07", "Tartu", null, attribute);      // not in the group
    newPerson("Eva", 1, "1991-05-02", "Tartu", group, null);           // without the attribute
    newPerson("Ann", 1, "1993-05-03", "Tallinn", group, attribute);    // another city
    newPerson("Tiiu", 1, "1989-08-03", "Tartu", group, attribute);     // born in August
    Session.connection().commit();

    PersonExpression e = new PersonExpression();
    // Every other person fails exactly one criterion besides the name (sex, age, group, attribute,
    // city or month), so only the wanted person passes all. The lower-case name and the city
    // prefix show that matching ignores case and accepts part of a value.
    e.lastName.setValue("tamm" + tag.toLowerCase());
    e.sex.setValue(1);
    e.ageFrom.setValue(18);
    e.ageTo.setValue(60);
    e.monthOfBirthFrom.setValue(5);
    e.monthOfBirthTo.setValue(5);
    e.city.setValue("tar");
    e.congregation.setValue(congId);
    e.group.setValue(group);
    // positiveAttributes takes the attribute ids as text.
    e.positiveAttributes.setValue(String.valueOf(attribute));
    List<PersonResult> found = MPerson.instance().search(e);

    assertEquals(1, found.size());
    PersonResult r = found.get(0);
    assertEquals(wanted, r.getId());
    assertEquals("Mari", r.firstName);
    assertEquals("Tartu", r.city);
    assertNotNull(r.age);

    e.positiveAttributes.setValue(null);
    // Requiring the attribute to be absent leaves the one person without it, who meets every other
    // criterion.
    e.negativeAttributes.setValue(String.valueOf(attribute));
    assertEquals("Eva", MPerson.instance().search(e).get(0).firstName);
  }

  private static DomPerson person(String firstName, String lastName, int sex, String birthDate) {
    DomPerson p = new DomPerson();
    p.setFirstName(firstName);
    p.setLastName(lastName);
    p.setSex(sex);
    p.setBirthDate(Date.valueOf(birthDate));
    return p;
  }

  /**
   * A person named Tamm with the tag, living in the city, in the group and with the attribute
   * when these are given.
   */
  private int newPerson(String firstName, int sex, String birthDate, String city, Integer group, Integer attribute)
      throws Exception {
    int id = MPerson.instance().create(person(firstName, "Tamm" + tag, sex, birthDate));
    DomAddress address = new DomAddress();
    // Each person gets a new address row with the given city, linked to that person.
    address.setId(insert("INSERT INTO address (city, street) VALUES (?, 'Street') RETURNING id", city));
    MPersonAddress.instance().create(new DomPersonAddress(id, address));
    if (attribute != null) {
      // The values are written into the SQL, so insert gets null and binds nothing; RETURNING
      // person_id gives it a column to read.
      insert("INSERT INTO persons_attributes (person_id, attribute_id) VALUES (" + id + ", " + attribute
          + ") RETURNING person_id", null);
    }
    if (group != null) {
      // Every row of the person's membership list is marked, true only for the given group, and
      // the whole list is saved.
      List<DomGroupMember> rows = MGroupSwt.listMembership(id, congId);
      for (DomGroupMember row : rows) {
        // intValue makes this a numeric comparison rather than a comparison of Integer objects.
        row.setMember(row.getGroupId() == group.intValue());
      }
      // Commits, as VPersonGroup's save does.
      MGroupSwt.setMemberShip(rows, new NullProgressMonitor());
    }
    return id;
  }

  private int newGroup() throws Exception {
    DomGroup g = new DomGroup();
    g.setName("Choir " + tag);
    return MGroupSwt.instance().create(g);
  }

  private int newAttribute() throws Exception {
    return insert("INSERT INTO attributes (name) VALUES (?) RETURNING id", "Volunteer " + tag);
  }

  /** Test data that no program code writes: runs the insert and gives the returned id. */
  private static int insert(String sql, String value) throws Exception {
    PreparedStatement ps = Session.connection().prepareStatement(sql);
    // A null value leaves the statement without a bound parameter, for SQL with its values written
    // in.
    if (value != null) {
      ps.setString(1, value);
    }
    ResultSet rs = ps.executeQuery();
    rs.next();
    int id = rs.getInt(1);
    rs.close();
    ps.close();
    return id;
  }
}
