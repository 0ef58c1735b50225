package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A confirmation.
 */
public class DomConfirmation extends DomIndividualEvent {
  public DomConfirmation() {
  }

  /**
   * Reads only the named columns of the current row (the event's and person's columns).
   */
  public DomConfirmation(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
  }

  /**
   * Reads the full row.
   */
  public DomConfirmation(ResultSet rs) throws SQLException {
    this(rs, null);
  }
}
