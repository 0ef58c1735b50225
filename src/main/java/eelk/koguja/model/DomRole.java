package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A role of a person in a group or an event.
 */
public class DomRole extends DomNamedObject {

  public DomRole() {
  }

  /**
   * Reads only the named columns of the current row.
   */
  public DomRole(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
  }
}
