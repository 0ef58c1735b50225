package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * An event's place: a {@link DomLocation} under the name the event searches use.
 */
public class DomEventLocation extends DomLocation {

  /**
   * Reads only the named columns of the current row.
   */
  public DomEventLocation(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
  }

  /**
   * Reads the full row of v_locations.
   */
  public DomEventLocation(ResultSet rs) throws SQLException {
    super(rs);
  }
}
