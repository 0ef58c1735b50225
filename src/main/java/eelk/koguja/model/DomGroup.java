package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A group of persons in a congregation, of a kind given by its group name (group type).
 */
public class DomGroup extends DomNamedObject {
  private Integer groupNameId;

  public DomGroup() {
  }

  /**
   * Reads the full row of v_groups (id, name, group_name_id).
   */
  public DomGroup(ResultSet rs) throws SQLException {
    super(rs, null);
    groupNameId = getInteger(rs, "group_name_id");
  }

  /**
   * @return id of the group's group name (its kind)
   */
  public Integer getGroupNameId() {
    return groupNameId;
  }

  public void setGroupNameId(Integer value) {
    this.groupNameId = value;
  }
}
