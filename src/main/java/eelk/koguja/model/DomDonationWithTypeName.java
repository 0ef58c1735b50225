package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A donation together with the name of its type.
 */
public class DomDonationWithTypeName extends DomDonation {
  private String donationTypeName;

  /**
   * Reads only the named columns of the current row (the donation's columns and
   * donation_type_name).
   */
  public DomDonationWithTypeName(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
    if (has(cols, "donation_type_name")) donationTypeName = rs.getString("donation_type_name");
  }

  /**
   * Reads the full row.
   */
  public DomDonationWithTypeName(ResultSet rs) throws SQLException {
    this(rs, null);
  }

  public String getDonationTypeName() {
    return donationTypeName;
  }
}
