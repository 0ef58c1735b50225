package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A type of donation.
 */
public class DomDonationType extends DomNamedObject {

  public DomDonationType() {
  }

  /**
   * Reads only the named columns of the current row.
   */
  public DomDonationType(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
  }

  /**
   * Reads the full row.
   */
  public DomDonationType(ResultSet rs) throws SQLException {
    super(rs, null);
  }
}
