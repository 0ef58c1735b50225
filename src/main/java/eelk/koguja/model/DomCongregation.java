package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A congregation, with the id of its address and its e-mail address. It shows as its name.
 */
public class DomCongregation extends DomNamedObject {
  private Integer addressId;
  private String eMail;

  /**
   * Reads the full row (id, name, address_id, email).
   */
  public DomCongregation(ResultSet rs) throws SQLException {
    super(rs, null);
    addressId = getInteger(rs, "address_id");
    eMail = rs.getString("email");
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
