package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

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
   * Reads only the named columns of the current row (id, group_id, group_name, person_id, role_id,
   * is_member).
   */
  public DomGroupMember(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
    if (has(cols, "group_id")) groupId = getInteger(rs, "group_id");
    if (has(cols, "group_name")) groupName = rs.getString("group_name");
    if (has(cols, "person_id")) personId = getInteger(rs, "person_id");
    if (has(cols, "role_id")) roleId = getInteger(rs, "role_id");
    if (has(cols, "is_member")) member = rs.getBoolean("is_member");
  }

  /**
   * Reads the full row.
   */
  public DomGroupMember(ResultSet rs) throws SQLException {
    this(rs, null);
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
