package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A type of relationship between two persons.
 */
public class DomRelationshipType extends DomNamedObject {

  /**
   * Reads only the named columns of the current row.
   */
  public DomRelationshipType(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
  }

  /**
   * Reads the full row of v_relationship_types.
   */
  public DomRelationshipType(ResultSet rs) throws SQLException {
    super(rs, null);
  }
}
