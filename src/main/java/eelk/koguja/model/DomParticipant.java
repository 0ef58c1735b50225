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
  private String name;

  public DomParticipant() {
  }

  /**
   * Reads only the named columns of the current row (id, person_id, role_id, name: the person's).
   */
  public DomParticipant(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
    if (has(cols, "person_id")) personId = getInteger(rs, "person_id");
    if (has(cols, "role_id")) roleId = getInteger(rs, "role_id");
    if (has(cols, "name")) name = rs.getString("name");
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

  public void setRoleId(Integer value) {
    this.roleId = value;
  }

  /**
   * @return the person's first and last name
   */
  public String getName() {
    return name;
  }

  public void setName(String value) {
    this.name = value;
  }
}
