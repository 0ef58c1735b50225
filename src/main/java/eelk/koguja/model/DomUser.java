package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A user of the program, a database login, with the congregation and person it belongs to.
 */
public class DomUser extends BusinessObject {
  private String username;
  private Integer personId;
  private int accessLevel;
  private Integer congregationId;
  private String password;

  public DomUser() {
  }

  /**
   * Reads only the named columns of the current row (id, username, person_id, access_level,
   * congregation_id).
   */
  public DomUser(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
    if (has(cols, "username")) username = rs.getString("username");
    if (has(cols, "person_id")) personId = getInteger(rs, "person_id");
    if (has(cols, "access_level")) accessLevel = rs.getInt("access_level");
    if (has(cols, "congregation_id")) congregationId = getInteger(rs, "congregation_id");
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String value) {
    this.username = value;
  }

  public Integer getPersonId() {
    return personId;
  }

  public void setPersonId(Integer value) {
    this.personId = value;
  }

  /**
   * @return 1 for a user who administers users, 0 otherwise
   */
  public int getAccessLevel() {
    return accessLevel;
  }

  public void setAccessLevel(int value) {
    this.accessLevel = value;
  }

  public Integer getCongregationId() {
    return congregationId;
  }

  public void setCongregationId(Integer value) {
    this.congregationId = value;
  }

  /**
   * @return the password to set; never read from the database
   */
  public String getPassword() {
    return password;
  }

  public void setPassword(String value) {
    this.password = value;
  }
}
