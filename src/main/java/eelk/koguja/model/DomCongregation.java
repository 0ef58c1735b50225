package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A congregation, with the ids of its address and deanery and its e-mail address. It shows as its
 * name.
 */
public class DomCongregation extends DomNamedObject {
  private Integer addressId;
  private String eMail;
  private Integer deaneryId;

  /**
   * Reads the full row (id, name, address_id, email, deanery_id).
   */
  public DomCongregation(ResultSet rs) throws SQLException {
    super(rs, null);
    addressId = getInteger(rs, "address_id");
    eMail = rs.getString("email");
    deaneryId = getInteger(rs, "deanery_id");
  }

  /**
   * @return id of the congregation's address, null when it has none
   */
  public Integer getAddressId() {
    return addressId;
  }

  public void setAddressId(Integer value) {
    this.addressId = value;
  }

  public String getEMail() {
    return eMail;
  }

  public void setEMail(String value) {
    this.eMail = value;
  }

  public Integer getDeaneryId() {
    return deaneryId;
  }

  public void setDeaneryId(Integer value) {
    this.deaneryId = value;
  }
}
