package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An extra-info attribute that persons may have.
 */
public class DomAttribute extends DomNamedObject {

  public DomAttribute() {
  }

  /**
   * Reads the full row.
   */
  public DomAttribute(ResultSet rs) throws SQLException {
    super(rs, null);
  }
}
