package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A baptism.
 */
public class DomBaptism extends DomIndividualEvent {
  private boolean isGodFather;

  public DomBaptism() {
  }

  /**
   * Reads the full row (the event's and person's columns and is_god_father).
   */
  public DomBaptism(ResultSet rs) throws SQLException {
    super(rs);
    isGodFather = rs.getBoolean("is_god_father");
  }

  /**
   * @return whether the person is marked as godfather
   */
  public boolean getIsGodFather() {
    return isGodFather;
  }

  public void setIsGodFather(boolean value) {
    this.isGodFather = value;
  }
}
