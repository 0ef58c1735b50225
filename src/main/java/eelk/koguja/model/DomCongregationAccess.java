package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * Read, write and admin rights in a congregation. When rights are stored the highest set flag
 * wins: admin 2, write 1, read 0, none NULL.
 */
public abstract class DomCongregationAccess {
  private Integer congregationId;
  private String congregationName;
  private boolean readAccess;
  private boolean writeAccess;
  private boolean adminAccess;

  /**
   * Reads the named columns of the current row (congregation_id, congregation_name, read_access,
   * write_access, admin_access); a null cols stands for the full row.
   */
  protected DomCongregationAccess(ResultSet rs, Set<String> cols) throws SQLException {
    if (BusinessObject.has(cols, "congregation_id"))
      congregationId = BusinessObject.getInteger(rs, "congregation_id");
    if (BusinessObject.has(cols, "congregation_name")) congregationName = rs.getString("congregation_name");
    if (BusinessObject.has(cols, "read_access")) readAccess = rs.getBoolean("read_access");
    if (BusinessObject.has(cols, "write_access")) writeAccess = rs.getBoolean("write_access");
    if (BusinessObject.has(cols, "admin_access")) adminAccess = rs.getBoolean("admin_access");
  }

  public Integer getCongregationId() {
    return congregationId;
  }

  public String getCongregationName() {
    return congregationName;
  }

  public boolean isReadAccess() {
    return readAccess;
  }

  public void setReadAccess(boolean value) {
    this.readAccess = value;
  }

  public boolean isWriteAccess() {
    return writeAccess;
  }

  public void setWriteAccess(boolean value) {
    this.writeAccess = value;
  }

  public boolean isAdminAccess() {
    return adminAccess;
  }

  public void setAdminAccess(boolean value) {
    this.adminAccess = value;
  }
}
