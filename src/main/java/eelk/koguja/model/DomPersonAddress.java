package eelk.koguja.model;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * The link of a person to an address, valid from one date to another (either may be open).
 */
public class DomPersonAddress extends BusinessObject {
  private Integer personId;
  private int addressId;
  private Date validFrom;
  private Date validTo;

  /**
   * A new link of the person to the address, with open validity dates.
   */
  public DomPersonAddress(int personId, DomAddress address) {
    this.personId = personId;
    this.addressId = address.getId();
  }

  /**
   * Reads only the named columns of the current row (id, person_id, address_id, valid_from,
   * valid_to).
   */
  public DomPersonAddress(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
    if (has(cols, "person_id")) personId = getInteger(rs, "person_id");
    if (has(cols, "address_id")) addressId = rs.getInt("address_id");
    if (has(cols, "valid_from")) validFrom = rs.getDate("valid_from");
    if (has(cols, "valid_to")) validTo = rs.getDate("valid_to");
  }

  /**
   * Reads the full row.
   */
  public DomPersonAddress(ResultSet rs) throws SQLException {
    this(rs, null);
  }

  public Integer getPersonId() {
    return personId;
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
}
