package eelk.koguja.model;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The link of a person to an address, valid from one date to another (either may be open).
 */
public class DomPersonAddress extends BusinessObject {
  private Integer personId;
  private int addressId;
  private Date validFrom;
  private Date validTo;
  private DomAddress address;

  /**
   * A new link of the person to the address, with open validity dates.
   */
  public DomPersonAddress(int personId, DomAddress address) {
    this.personId = personId;
    setAddress(address);
  }

  /**
   * Reads the full row (id, person_id, address_id, valid_from, valid_to).
   */
  public DomPersonAddress(ResultSet rs) throws SQLException {
    super(rs, null);
    personId = getInteger(rs, "person_id");
    addressId = rs.getInt("address_id");
    validFrom = rs.getDate("valid_from");
    validTo = rs.getDate("valid_to");
  }

  public Integer getPersonId() {
    return personId;
  }

  public void setPersonId(Integer value) {
    this.personId = value;
  }

  /**
   * @return the linked address, when it was set; null for a link read from the database
   */
  public DomAddress getAddress() {
    return address;
  }

  /**
   * Links the address: its id becomes the link's address id.
   */
  public void setAddress(DomAddress value) {
    this.address = value;
    this.addressId = value.getId();
  }

  public int getAddressId() {
    return addressId;
  }

  public Date getValidFrom() {
    return validFrom;
  }

  public Date getValidTo() {
    return validTo;
  }

  public void setValidFrom(Date value) {
    this.validFrom = value;
  }

  public void setValidTo(Date value) {
    this.validTo = value;
  }
}
