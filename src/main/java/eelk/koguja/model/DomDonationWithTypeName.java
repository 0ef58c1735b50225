package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A donation together with the name of its type.
 */
public class DomDonationWithTypeName extends DomDonation {
  private String donationTypeName;

  /**
   * Reads the full row (the donation's columns and donation_type_name).
   */
  public DomDonationWithTypeName(ResultSet rs) throws SQLException {
    super(rs);
    donationTypeName = rs.getString("donation_type_name");
  }

  public String getDonationTypeName() {
    return donationTypeName;
  }
}
