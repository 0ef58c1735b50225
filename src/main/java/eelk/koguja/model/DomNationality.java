package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A nationality.
 */
public class DomNationality extends DomNamedObject {

  /**
   * Reads only the named columns of the current row.
   */
  public DomNationality(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
  }

  /**
   * Reads the full row of v_nationalities.
   */
  public DomNationality(ResultSet rs) throws SQLException {
    super(rs, null);
  }
}
