package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Set;

/**
 * Base of the objects kept in the database: an id plus the stamp of the last change. Two business
 * objects are equal when they are of the same class and have the same id.
 */
public abstract class BusinessObject {
  private int id;
  private String modified_by;
  private Timestamp modified_on;
  private String modifiedComment;

  public BusinessObject() {
  }

  /**
   * Reads the id from column "id" when cols names it; a null cols stands for the full row. The
   * cursor must already be on the row.
   */
  protected BusinessObject(ResultSet rs, Set<String> cols) throws SQLException {
    if (has(cols, "id")) id = rs.getInt("id");
  }

  /**
   * Reads modified_by, modified_on and modified_comment, each only when cols names it (a null
   * cols stands for the full row). For the objects whose saves are checked against other users'
   * changes.
   */
  protected void readModified(ResultSet rs, Set<String> cols) throws SQLException {
    if (has(cols, "modified_by")) modified_by = rs.getString("modified_by");
    if (has(cols, "modified_on")) modified_on = rs.getTimestamp("modified_on");
    if (has(cols, "modified_comment")) modifiedComment = rs.getString("modified_comment");
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  /**
   * @return the user who changed the object last, as read from the database
   */
  public String getModified_by() {
    return modified_by;
  }

  /**
   * @return the time of the last change, as read from the database
   */
  public Timestamp getModified_on() {
    return modified_on;
  }

  /**
   * @return the user's comment on the change being saved
   */
  public String getModifiedComment() {
    return modifiedComment;
  }

  public void setModifiedComment(String value) {
    this.modifiedComment = value;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || o.getClass() != getClass()) return false;
    return ((BusinessObject) o).id == id;
  }

  @Override
  public int hashCode() {
    return 31 * getClass().hashCode() + id;
  }

  /**
   * True when the column is to be read: cols names it, or cols is null (the full row).
   */
  static boolean has(Set<String> cols, String col) {
    return cols == null || cols.contains(col);
  }

  /**
   * The column's integer value, or null for SQL NULL.
   */
  static Integer getInteger(ResultSet rs, String col) throws SQLException {
    int value = rs.getInt(col);
    return rs.wasNull() ? null : value;
  }
}
