package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A religion.
 */
public class DomReligion extends DomNamedObject {

  /**
   * Reads only the named columns of the current row.
   */
  public DomReligion(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
  }

  /**
   * Reads the full row of v_religions.
   */
  public DomReligion(ResultSet rs) throws SQLException {
    super(rs, null);
  }
}
