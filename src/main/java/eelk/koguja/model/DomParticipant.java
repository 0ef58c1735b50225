package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A participant of an event: a person in a role.
 */
public class DomParticipant extends BusinessObject {
  private Integer personId;
  private Integer roleId;

  public DomParticipant() {
  }

  /**
   * Reads only the named columns of the current row (id, person_id, role_id).
   */
  public DomParticipant(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
    if (has(cols, "person_id")) personId = getInteger(rs, "person_id");
    if (has(cols, "role_id")) roleId = getInteger(rs, "role_id");
  }

  public Integer getPersonId() {
    return personId;
  }

  public void setPersonId(Integer value) {
    this.personId = value;
  }

  public Integer getRoleId() {
    return roleId;
  }
}
