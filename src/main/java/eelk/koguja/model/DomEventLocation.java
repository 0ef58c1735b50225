package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An event's place: a {@link DomLocation} under the name the event searches use.
 */
public class DomEventLocation extends DomLocation {

  /**
   * Reads the full row of v_locations.
   */
  public DomEventLocation(ResultSet rs) throws SQLException {
    super(rs);
  }
}
