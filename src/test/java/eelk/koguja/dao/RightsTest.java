/*
 * Checks that a user with read access to only the admin's congregation can log in and read a
 * person, but fails the write checks and a database update. The admin creates and commits the user
 * and the person because the login opens a new session, which must be able to see them. The
 * finally block logs in as admin again to delete both and commit. @AfterEach then rolls back and
 * closes whatever session is left.
 */
package eelk.koguja.dao;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.Session;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomUser;
import eelk.koguja.model.DomUserCongregation;
import eelk.koguja.util.DbUtil;
import eelk.koguja.util.IDbUtil.Permission;

import java.sql.Date;
import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A user with only the read right, made through the program's own MUser, may read but not write.
 */
class RightsTest {

  @AfterEach
  void logout() throws Exception {
    Session.rollback();
    Session.closeCurrent();
  }

  @Test
  void readOnlyUserIsRefusedWriting() throws Exception {
    int congId = TestLogin.admin().getCongregation().getId();
    String name = "reader" + System.nanoTime();
    DomUser user = new DomUser();
    user.setUsername(name);
    user.setCongregationId(congId);
    user.setAccessLevel(0);
    user.setPassword("secret");
    int userId = MUser.instance().create(user);
    List<DomUserCongregation> rights = MUser.listUserCongregations(userId);
    for (DomUserCongregation right : rights) {
      // Read access is kept only for the admin's congregation; every other congregation row is set
      // to false.
      right.setReadAccess(right.getCongregationId() == congId);
    }
    MUser.setUserCong(rights);    // commits
    DomPerson person = new DomPerson();
    person.setFirstName("Read");
    person.setLastName("Only");
    person.setBirthDate(Date.valueOf("1980-01-01"));
    int personId = MPerson.instance().create(person);
    // The person must be committed as well, or the reader's session would not find it by id.
    Session.connection().commit();

    try {
      TestLogin.login(name, "secret");
      assertEquals(congId, Session.congregation().getId());
      assertEquals("Only", MPerson.instance().get(personId).getLastName());

      assertFalse(DbUtil.checkUserCong(Permission.Write, null));
      assertFalse(DbUtil.checkUserPerson(Permission.Write, personId, null));
      assertFalse(DbUtil.isSuperuser(null));

      person.setFirstName("Changed");
      // The update goes to the database, which refuses it with a privilege error as an
      // SQLException.
      SQLException e = assertThrows(SQLException.class, () -> MPerson.instance().modify(person));
      assertEquals("42501", e.getSQLState());    // insufficient_privilege
    } finally {
      TestLogin.admin();
      // Before deleting, the test confirms that the admin, logged in again, has delete rights on
      // the person.
      assertTrue(DbUtil.checkUserPerson(Permission.Delete, personId, null));
      MUser.instance().delete(userId);
      MPerson.instance().delete(personId);
      Session.connection().commit();
    }
  }
}
