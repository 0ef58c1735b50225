package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * An extra-info attribute that persons may have.
 */
public class DomAttribute extends DomNamedObject {

  public DomAttribute() {
  }

  /**
   * Reads only the named columns of the current row.
   */
  public DomAttribute(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
  }

  /**
   * Reads the full row.
   */
  public DomAttribute(ResultSet rs) throws SQLException {
    super(rs, null);
  }
}
