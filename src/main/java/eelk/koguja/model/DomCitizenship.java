package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A citizenship.
 */
public class DomCitizenship extends DomNamedObject {

  /**
   * Reads the full row.
   */
  public DomCitizenship(ResultSet rs) throws SQLException {
    super(rs, null);
  }
}
