package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A congregation, with the id of its address and its e-mail address. It shows as its name.
 */
public class DomCongregation extends DomNamedObject {
  private Integer addressId;
  private String eMail;

  /**
   * Reads only the named columns of the current row (id, name, address_id, email).
   */
  public DomCongregation(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
    if (has(cols, "address_id")) addressId = getInteger(rs, "address_id");
    if (has(cols, "email")) eMail = rs.getString("email");
  }

  /**
   * Reads the full row.
   */
  public DomCongregation(ResultSet rs) throws SQLException {
    this(rs, null);
  }

  /**
   * @return id of the congregation's address, null when it has none
   */
  public Integer getAddressId() {
    return addressId;
  }

  public String getEMail() {
    return eMail;
  }
}
