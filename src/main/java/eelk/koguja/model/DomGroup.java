package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A group of persons in a congregation, of a kind given by its group name (group type).
 */
public class DomGroup extends DomNamedObject {
  private Integer groupNameId;

  public DomGroup() {
  }

  /**
   * Reads only the named columns of the current row (id, name, group_name_id).
   */
  public DomGroup(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
    if (has(cols, "group_name_id")) groupNameId = getInteger(rs, "group_name_id");
  }

  /**
   * Reads the full row of v_groups.
   */
  public DomGroup(ResultSet rs) throws SQLException {
    this(rs, null);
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
