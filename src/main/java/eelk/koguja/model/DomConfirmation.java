package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A confirmation.
 */
public class DomConfirmation extends DomIndividualEvent {
  public DomConfirmation() {
  }

  /**
   * Reads the full row (the event's and person's columns).
   */
  public DomConfirmation(ResultSet rs) throws SQLException {
    super(rs);
  }
}
