package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A business object known by its name (columns id, name); it shows as its name.
 */
public abstract class DomNamedObject extends BusinessObject {
  private String name;

  public DomNamedObject() {
  }

  /**
   * Reads id and name where cols names them; a null cols stands for the full row.
   */
  protected DomNamedObject(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
    if (has(cols, "name")) name = rs.getString("name");
  }

  public String getName() {
    return name;
  }

  public void setName(String value) {
    this.name = value;
  }

  /**
   * The name.
   */
  @Override
  public String toString() {
    return name;
  }
}
