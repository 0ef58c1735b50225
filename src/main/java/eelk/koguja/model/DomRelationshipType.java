package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A type of relationship between two persons.
 */
public class DomRelationshipType extends DomNamedObject {

  /**
   * Reads the full row of v_relationship_types.
   */
  public DomRelationshipType(ResultSet rs) throws SQLException {
    super(rs, null);
  }
}
