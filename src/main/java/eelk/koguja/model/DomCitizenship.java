package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A citizenship.
 */
public class DomCitizenship extends DomNamedObject {

  /**
   * Reads only the named columns of the current row.
   */
  public DomCitizenship(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
  }

  /**
   * Reads the full row.
   */
  public DomCitizenship(ResultSet rs) throws SQLException {
    super(rs, null);
  }
}
