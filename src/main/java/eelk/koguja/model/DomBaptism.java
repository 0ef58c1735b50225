package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A baptism.
 */
public class DomBaptism extends DomIndividualEvent {
  private boolean isGodFather;

  public DomBaptism() {
  }

  /**
   * Reads only the named columns of the current row (the event's and person's columns and
   * is_god_father).
   */
  public DomBaptism(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
    if (has(cols, "is_god_father")) isGodFather = rs.getBoolean("is_god_father");
  }

  /**
   * Reads the full row.
   */
  public DomBaptism(ResultSet rs) throws SQLException {
    this(rs, null);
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
