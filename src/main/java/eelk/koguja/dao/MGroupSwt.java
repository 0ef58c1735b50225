package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomGroup;
import eelk.koguja.model.DomGroupMember;
import eelk.koguja.model.DomGroupName;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The groups of a congregation and a person's membership in them, saved with a progress monitor.
 */
public class MGroupSwt extends MGroup {

  /**
   * The congregation's groups, by name.
   */
  public static List<DomGroup> listGroups(int congregationId) throws SQLException {
    PreparedStatement ps = Session.prepareStatement(
        "SELECT * FROM v_groups WHERE congregation_id = ? ORDER BY name, id");
    ps.setInt(1, congregationId);
    ResultSet rs = ps.executeQuery();
    List<DomGroup> lst = new ArrayList<DomGroup>();
    while (rs.next()) {
      lst.add(new DomGroup(rs));
    }
    rs.close();
    ps.close();
    return lst;
  }

  /**
   * The group names (the kinds of groups), by name.
   */
  public static List<DomGroupName> listGroupNames() throws SQLException {
    PreparedStatement ps = Session.prepareStatement("SELECT id, name FROM group_names ORDER BY name, id");
    ResultSet rs = ps.executeQuery();
    List<DomGroupName> lst = new ArrayList<DomGroupName>();
    while (rs.next()) {
      DomGroupName n = new DomGroupName();
      n.setId(rs.getInt("id"));
      n.setName(rs.getString("name"));
      lst.add(n);
    }
    rs.close();
    ps.close();
    return lst;
  }

  /**
   * One row per group of the congregation, with whether the person is a member and the person's
   * role there. A row's id is its group's id.
   */
  public static List<DomGroupMember> listMembership(Integer personId, int congregationId) throws SQLException {
    PreparedStatement ps = Session.prepareStatement(
        "SELECT g.id, g.id AS group_id, g.name AS group_name, ? AS person_id, m.role_id,"
        + " m.id IS NOT NULL AS is_member"
        + " FROM v_groups g LEFT JOIN v_groups_members m ON m.group_id = g.id AND m.person_id = ?"
        + " WHERE g.congregation_id = ? ORDER BY g.name, g.id");
    ps.setObject(1, personId, Types.INTEGER);
    ps.setObject(2, personId, Types.INTEGER);
    ps.setInt(3, congregationId);
    ResultSet rs = ps.executeQuery();
    List<DomGroupMember> lst = new ArrayList<DomGroupMember>();
    while (rs.next()) {
      lst.add(new DomGroupMember(rs));
    }
    rs.close();
    ps.close();
    return lst;
  }

  /**
   * Saves the rows' membership and role, one unit of work per row, then commits. Cancelling rolls
   * back every row written so far.
   */
  public static void setMemberShip(List<DomGroupMember> list, IProgressMonitor p) throws SQLException {
    CallableStatement cs = Session.prepareCall("{call set_group_member(?, ?, ?, ?)}");
    for (DomGroupMember member : list) {
      if (p.isCanceled()) {
        Session.connection().rollback();
        cs.close();
        return;
      }
      cs.setObject(1, member.getGroupId(), Types.INTEGER);
      cs.setObject(2, member.getPersonId(), Types.INTEGER);
      cs.setObject(3, member.getRoleId(), Types.INTEGER);
      cs.setBoolean(4, member.isMember());
      cs.execute();
      p.worked(1);
    }
    cs.close();
    Session.connection().commit();
  }
}
