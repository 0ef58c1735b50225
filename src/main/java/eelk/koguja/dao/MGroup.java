/*
 * Creates, reads, renames and deletes groups of persons. create calls create_group for the
 * session's current congregation. get reads one row of v_groups. modify and delete reuse the
 * shared set_name writer on the groups table, where a null name removes the row.
 */
package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomGroup;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.GroupExpression;
import eelk.koguja.search.GroupResult;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Groups of persons in a congregation (v_groups). MGroupSwt adds the lists and the membership.
 */
public class MGroup extends Model<DomGroup, GroupExpression, GroupResult> {

  private static MGroup theInstance;

  /**
   * Protected so that MGroupSwt can extend the class; instance() still builds a plain MGroup.
   */
  protected MGroup() {
  }

  public static MGroup instance() {
    if (theInstance == null) {
      theInstance = new MGroup();
    }
    return theInstance;
  }

  /**
   * Creates the group in the current congregation.
   * @return the new id
   */
  @Override
  public int create(DomGroup object) throws SQLException {
    // Parameter 1 returns the new id; parameters 2 to 4 are the congregation, the group name id
    // and the name.
    CallableStatement cs = Session.prepareCall("{? = call create_group(?, ?, ?)}");
    cs.registerOutParameter(1, Types.INTEGER);
    cs.setInt(2, Session.congregation().getId());
    // setObject with Types.INTEGER lets a null group name id reach the function as SQL NULL.
    cs.setObject(3, object.getGroupNameId(), Types.INTEGER);
    cs.setString(4, object.getName());
    cs.execute();
    // The id is stored on the object, which lets modify and delete use it later.
    object.setId(cs.getInt(1));
    cs.close();
    return object.getId();
  }

  @Override
  public DomGroup get(int objectID) throws SQLException, ObjectNotFound {
    DomGroup result = null;
    PreparedStatement ps = Session.prepareStatement("SELECT * FROM v_groups WHERE id = ?");
    ps.setInt(1, objectID);
    ResultSet rs = ps.executeQuery();
    if (rs.next()) {
      result = new DomGroup(rs);
    }
    rs.close();
    ps.close();
    if (result == null) {
      throw new ObjectNotFound(objectID);
    }
    return result;
  }

  /**
   * Renames the group.
   */
  @Override
  public void modify(DomGroup object) throws SQLException {
    // Only the name is sent; the group name id given at create is not changed here.
    MNameList.set("groups", object.getId(), object.getName());
  }

  @Override
  public void delete(int objectID) throws SQLException, ObjectNotFound {
    // Passing a null name selects the delete case of set_name, and the id it returns is ignored.
    MNameList.set("groups", objectID, null);
  }

  @Override
  public List<GroupResult> search(GroupExpression expression) throws SQLException {
    return null;
  }
}
