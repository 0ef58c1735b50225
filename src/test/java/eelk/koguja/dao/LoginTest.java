/*
 * Logs in as admin on the prepared database and checks the session's user name and the admin's
 * single congregation. It then checks that two cached lookups of that congregation give back the
 * same object, and runs and commits the full-member refresh.
 */
package eelk.koguja.dao;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.Session;
import eelk.koguja.model.DomCongregation;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The login of SeqLogin against the database made by db/setup.sh.
 */
class LoginTest {

  @AfterEach
  void logout() throws Exception {
    Session.closeCurrent();
  }

  @Test
  void adminLogsInAndListsCongregations() throws Exception {
    TestLogin.admin();
    assertEquals("admin", Session.current().getUsername());

    List<DomCongregation> congs = MCongregation.listMyCongregations();
    assertEquals(1, congs.size());
    DomCongregation cong = congs.get(0);
    assertEquals("Congregation", cong.getName());
    assertEquals(cong.getName(), MCongregation.instance().get(cong.getId()).getName());
    // The cached lookup must return the identical object on repeated calls, not merely an equal
    // one.
    assertSame(MCongregation.instance().getCashed(cong.getId()), MCongregation.instance().getCashed(cong.getId()));

    // SeqLogin refreshes the full members at every login.
    MUpdateIsFullyQualified.UpdateIsFullyQualified();
    Session.connection().commit();
  }
}
