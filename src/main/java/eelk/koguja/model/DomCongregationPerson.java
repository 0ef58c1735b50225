package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A congregation's rights on one person.
 */
public class DomCongregationPerson extends DomCongregationAccess {
  private Integer personId;

  /**
   * Reads only the named columns of the current row (person_id and the rights' columns).
   */
  public DomCongregationPerson(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
    if (BusinessObject.has(cols, "person_id"))
      personId = BusinessObject.getInteger(rs, "person_id");
  }

  public Integer getPersonId() {
    return personId;
  }
}
