package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A place where events are held.
 */
public class DomLocation extends DomNamedObject {

  /**
   * Reads only the named columns of the current row.
   */
  public DomLocation(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
  }

  /**
   * Reads the full row of v_locations.
   */
  public DomLocation(ResultSet rs) throws SQLException {
    super(rs, null);
  }
}
