package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A person's membership in one group of a congregation, with the person's role there. A row also
 * stands for a group the person is not a member of. Rows are equal by id, so a list's rows need
 * distinct ids.
 */
public class DomGroupMember extends BusinessObject {
  private Integer groupId;
  private String groupName;
  private Integer personId;
  private Integer roleId;
  private boolean member;

  /**
   * Reads the full row (id, group_id, group_name, person_id, role_id, is_member).
   */
  public DomGroupMember(ResultSet rs) throws SQLException {
    super(rs, null);
    groupId = getInteger(rs, "group_id");
    groupName = rs.getString("group_name");
    personId = getInteger(rs, "person_id");
    roleId = getInteger(rs, "role_id");
    member = rs.getBoolean("is_member");
  }

  public Integer getGroupId() {
    return groupId;
  }

  public String getGroupName() {
    return groupName;
  }

  public Integer getPersonId() {
    return personId;
  }

  public Integer getRoleId() {
    return roleId;
  }

  public void setRoleId(Integer value) {
    this.roleId = value;
  }

  public boolean isMember() {
    return member;
  }

  public void setMember(boolean value) {
    this.member = value;
  }
}
