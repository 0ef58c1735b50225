/*
 * Reads and writes user accounts and their per-congregation permissions through the shared Session
 * connection. Listing methods run SQL against database views and turn each result row into a
 * domain object, either through fromResultSet or through the DomUserCongregation row constructor.
 * create, modify, delete and setUserCong pass their values to stored procedures through callable
 * statements. The list and permission methods are static, while the Model overrides are reached
 * through the lazily created instance. Of the write methods, only setUserCong calls commit itself.
 */
package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomUser;
import eelk.koguja.model.DomUserCongregation;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.UserExpression;
import eelk.koguja.search.UserResult;
import eelk.koguja.util.Util;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MUser extends Model<DomUser, UserExpression, UserResult> {

  private static MUser theInstance;

  protected MUser() {
  }
  
  /**
   * Creates the single instance on the first call and returns that same object on every later
   * call.
   */
  public static MUser instance() {
    if (theInstance == null) {
      theInstance = new MUser();
    }
    return theInstance;
  }
  
  /**
   * Returns only the users in v_my_users whose admin_access is true, and reads just the five
   * selected columns into each DomUser.
   */
  public static List<DomUser> listMyUsers() throws SQLException {
    String sql =
        "SELECT id, username, person_id, access_level, congregation_id "
        + "  FROM v_my_users "
        + " WHERE admin_access = TRUE";
    PreparedStatement ps = Session.prepareStatement(sql);
    ResultSet rs = ps.executeQuery();
    List<DomUser> lst = fromResultSet(rs, Util.createStringSet(
        "id", "username", "person_id", "access_level", "congregation_id"));
    rs.close();
    ps.close();
    
    return lst;
  }
  
  public static List<DomUserCongregation> listUserCongregations(int userId) 
      throws SQLException {
    List<DomUserCongregation> lst = new ArrayList<>();
    // One column set both builds the SELECT list and tells DomUserCongregation which columns to
    // read, so the query and the row mapping always name the same columns.
    Set<String> cols = Util.createStringSet(
        "congregation_id", "congregation_name", "user_id",
        "read_access", "write_access", "admin_access");

    String sql =
        " SELECT " + Util.setToStr(cols)
     + " FROM v_user_cong_admin_access "
     + " WHERE user_id = ?";
    PreparedStatement ps = Session.prepareStatement(sql);
    ps.setObject(1, userId, Types.INTEGER);

    ResultSet rs = ps.executeQuery();
    while (rs.next()) {
      lst.add(new DomUserCongregation(rs, cols));
    }
    
    rs.close();
    ps.close();
    return lst;
  }
  
  public static List<DomPerson> congregationUsers(
      Integer cong_id, String firstName, String lastName) throws SQLException {
    String sql = 
        "SELECT id, firstname, lastname, birthdate "
            + "FROM v_cong_users_persons "
            + "WHERE ";
    // The congregation filter is optional, so the name placeholders move from indexes 1 and 2 to
    // indexes 2 and 3 when it is present.
    if (cong_id != null) {
      sql += "congregation_id = ? AND ";
    }
    sql += "LOWER(firstname) LIKE LOWER(?) AND LOWER(lastname) LIKE LOWER(?)";
    
    PreparedStatement ps = Session.prepareStatement(sql);
    if (cong_id != null) {
      ps.setInt(1, cong_id);
      // Each name is wrapped as %name% so LIKE does a case-insensitive substring match. Example:
      // cong_id 5 and firstName "an" bind 5 to index 1 and "%an%" to index 2.
      ps.setString(2, "%" + Util.nullToEmpty(firstName) + "%");
      ps.setString(3, "%" + Util.nullToEmpty(lastName) + "%");
    } else {
      ps.setString(1, "%" + Util.nullToEmpty(firstName) + "%");
      ps.setString(2, "%" + Util.nullToEmpty(lastName) + "%");
    }
    ResultSet rs = ps.executeQuery();
    List<DomPerson> lst = MPerson.fromResultSet(
        rs,
        Util.createStringSet(
            "id", "firstname", "lastname", "birthdate"));
    rs.close();
    ps.close();
    return lst;
  }
  
  /**
   * Writes one permission row per entry through a single reused callable statement and commits
   * once after the loop. A null or empty list returns 0 without touching the database, and a
   * completed write also returns 0.
   */
  public static int setUserCong(List<DomUserCongregation> list)
      throws SQLException {
    if (list == null || list.isEmpty()) {
      return 0;
    }
    String sql = "{call set_user_cong(?,?,?)}";
    Integer permission = null;
    
    CallableStatement cs = Session.prepareCall(sql);
    for (DomUserCongregation object : list) {
      cs.setObject(1, object.getUserId(), Types.INTEGER);
      cs.setObject(2, object.getCongregationId(), Types.INTEGER);
      // Reset for each entry so the previous row's level does not carry over. The checks run from
      // lowest to highest, so the strongest flag wins: read plus admin gives 2, and no flag at all
      // sends SQL NULL.
      permission = null;
      if (object.isReadAccess()) {
        permission = 0;
      }
      if (object.isWriteAccess()) {
        permission = 1;
      }
      if (object.isAdminAccess()) {
        permission = 2;
      }
      cs.setObject(3, permission, Types.INTEGER);
      cs.execute();
    }
    cs.close();
    
    Session.connection().commit();
    return 0;
  }
  
  /**
   * Reads the cursor to its end, but leaves closing rs to the caller.
   */
  public static List<DomUser> fromResultSet(ResultSet rs, Set<String> cols)
      throws SQLException {
    List<DomUser> result = new ArrayList<>();
    while (rs.next()) {
      result.add(new DomUser(rs, cols));
    }
    return result;
  }
  
  /**
   * Create new user.
   * 
   * @param object an instance of {@link DomUser}
   */
  @Override
  public int create(DomUser object) throws SQLException {
    // Output parameter 1 receives the integer that create_user returns, and the method passes it
    // back as the new user's id.
    String sql = "{? = call create_user(?,?,?,?,?)}";
    CallableStatement cs = Session.prepareCall(sql);
    cs.registerOutParameter(1, Types.INTEGER);
    cs.setObject(2, object.getCongregationId(), Types.INTEGER);
    cs.setObject(3, object.getPersonId(), Types.INTEGER);
    cs.setString(4, object.getUsername());
    // Access level 1 is sent as true, and any other level is sent as false.
    if (object.getAccessLevel() == 1) {
      cs.setObject(5, true, Types.BOOLEAN);
    } else {
      cs.setObject(5, false, Types.BOOLEAN);
    }
    cs.setString(6, object.getPassword());      
    cs.execute();
    int id = cs.getInt(1);
    cs.close();
    return id;
  }

  @Override
  public DomUser get(int objectID) throws SQLException, ObjectNotFound {
    return null;
  }

  @Override
  public void modify(DomUser object) throws SQLException {
    String sql = "{? = call modify_user(?,?,?,?,?)}";
    CallableStatement cs = Session.prepareCall(sql);
    cs.registerOutParameter(1, Types.INTEGER);
    cs.setObject(2, object.getId(), Types.INTEGER);
    // The argument order here is id, password, congregation, person, flag. In create it is
    // congregation, person, username, flag, password, so each order must stay matched to its own
    // call.
    cs.setString(3, Util.emptyToNull(object.getPassword()));
    cs.setObject(4, object.getCongregationId(), Types.INTEGER);
    cs.setObject(5, object.getPersonId(), Types.INTEGER);
    if (object.getAccessLevel() == 1) {
      cs.setObject(6, true, Types.BOOLEAN);
    } else {
      cs.setObject(6, false, Types.BOOLEAN);
    }

    cs.execute();
    cs.close();
  }

  @Override
  public void delete(int objectID) throws SQLException, ObjectNotFound {
    String sql = "{call delete_user(?)}";
    CallableStatement cs = Session.prepareCall(sql);
    cs.setObject(1, objectID, Types.INTEGER);
    
    cs.execute();
    cs.close();
  }

  @Override
  public List<UserResult> search(UserExpression expression)
      throws SQLException {
    return null;
  }
}
