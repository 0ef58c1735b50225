package eelk.koguja.util;

import eelk.koguja.Session;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Shell;

/**
 * Checks the logged-in user's rights in the database: in the current congregation, on a person,
 * and on an event or donation through its congregation. A refused check shows a message to the
 * user and gives false; so does a failed query (the failure is logged).
 */
public final class DbUtil implements IDbUtil {
  private static final Logger logger = Logger.getLogger(DbUtil.class);

  private DbUtil() {
  }

  /**
   * Has the user the right in the current congregation?
   */
  public static boolean checkUserCong(Permission permission, Shell parent) {
    return check(permission, "SELECT my_cong_level(?)", Session.congregation().getId(), parent);
  }

  /**
   * Has the user the right on the person?
   */
  public static boolean checkUserPerson(Permission permission, int personId, Shell parent) {
    return check(permission, "SELECT my_person_level(?)", personId, parent);
  }

  public static boolean checkUserBaptism(Permission permission, int id, Shell parent) {
    return checkUserEvent("baptisms", permission, id, parent);
  }

  public static boolean checkUserConfirmation(Permission permission, int id, Shell parent) {
    return checkUserEvent("confirmations", permission, id, parent);
  }

  public static boolean checkUserWedding(Permission permission, int id, Shell parent) {
    return checkUserEvent("weddings", permission, id, parent);
  }

  public static boolean checkUserFuneral(Permission permission, int id, Shell parent) {
    return checkUserEvent("funerals", permission, id, parent);
  }

  public static boolean checkUserDonation(Permission permission, int id, Shell parent) {
    return checkUserEvent("donations", permission, id, parent);
  }

  /**
   * Is the user a superuser (who administers congregations, roles, group names and the like)?
   */
  public static boolean isSuperuser(Shell parent) {
    boolean result = false;
    try {
      PreparedStatement ps = Session.prepareStatement("SELECT my_is_superuser()");
      ResultSet rs = ps.executeQuery();
      result = rs.next() && rs.getBoolean(1);
      rs.close();
      ps.close();
    } catch (SQLException e) {
      Session.rollback();
      logger.error("Superuser check", e);
    }
    if (!result) {
      GuiUtil.informationDialog(parent, "Err.DbUtil.NotSuperuser");
    }
    return result;
  }

  /**
   * Has the user the right in the congregation of the row of table (an event or donation table
   * with columns id and congregation_id)?
   */
  private static boolean checkUserEvent(String table, Permission permission, int id, Shell parent) {
    return check(permission, "SELECT my_cong_level(congregation_id) FROM " + table + " WHERE id = ?", id, parent);
  }

  /**
   * Runs the level query with the id and compares the level with the permission's.
   */
  private static boolean check(Permission permission, String sql, int id, Shell parent) {
    Integer level = null;
    try {
      PreparedStatement ps = Session.prepareStatement(sql);
      ps.setInt(1, id);
      ResultSet rs = ps.executeQuery();
      if (rs.next()) {
        level = rs.getInt(1);
        if (rs.wasNull()) {
          level = null;
        }
      }
      rs.close();
      ps.close();
    } catch (SQLException e) {
      // A failed statement spoils the transaction, and nothing is written before a check.
      Session.rollback();
      logger.error("Rights check " + sql + " for " + id, e);
    }
    if (level == null || level < permission.getLevel()) {
      GuiUtil.informationDialog(parent, "Err.DbUtil.No" + permission);
      return false;
    }
    return true;
  }
}
