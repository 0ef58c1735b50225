package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A congregation's rights on one person.
 */
public class DomCongregationPerson extends DomCongregationAccess {
  private Integer personId;
  private String congregationName;

  /**
   * Reads only the named columns of the current row (person_id, congregation_name and the rights'
   * columns).
   */
  public DomCongregationPerson(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
    if (BusinessObject.has(cols, "person_id"))
      personId = BusinessObject.getInteger(rs, "person_id");
    if (BusinessObject.has(cols, "congregation_name")) congregationName = rs.getString("congregation_name");
  }

  public Integer getPersonId() {
    return personId;
  }

  public String getCongregationName() {
    return congregationName;
  }
}
