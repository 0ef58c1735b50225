package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A postal address. It shows as one line: street and house, postcode and city, county, country.
 */
public class DomAddress extends BusinessObject {
  private String country;
  private String county;
  private String city;
  private String street;
  private String house;
  private String postcode;
  private String phone;
  private String comment;

  /**
   * An empty address.
   */
  public DomAddress() {
  }

  /**
   * Reads only the named columns of the current row (id, country, county, city, street, house,
   * postcode, phone, comment).
   */
  public DomAddress(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
    if (has(cols, "country")) country = rs.getString("country");
    if (has(cols, "county")) county = rs.getString("county");
    if (has(cols, "city")) city = rs.getString("city");
    if (has(cols, "street")) street = rs.getString("street");
    if (has(cols, "house")) house = rs.getString("house");
    if (has(cols, "postcode")) postcode = rs.getString("postcode");
    if (has(cols, "phone")) phone = rs.getString("phone");
    if (has(cols, "comment")) comment = rs.getString("comment");
  }

  /**
   * Reads the full row.
   */
  public DomAddress(ResultSet rs) throws SQLException {
    this(rs, null);
  }

  public String getCountry() {
    return country;
  }

  public String getCounty() {
    return county;
  }

  public String getCity() {
    return city;
  }

  public String getStreet() {
    return street;
  }

  public String getHouse() {
    return house;
  }

  public String getPostcode() {
    return postcode;
  }

  /**
   * @return the phone number (column phone)
   */
  public String getPhoneNum() {
    return phone;
  }

  public String getComment() {
    return comment;
  }

  /**
   * The address on one line, e.g. "Pikk 12, 10123 Tallinn, Harjumaa, Eesti". Empty parts are left
   * out; an empty address gives "".
   */
  @Override
  public String toString() {
    return joinParts(", ", joinParts(" ", street, house), joinParts(" ", postcode, city), county,
        country);
  }

  /**
   * The non-empty parts joined by the separator.
   */
  private static String joinParts(String separator, String... parts) {
    return Stream.of(parts).filter(s -> s != null && !s.trim().isEmpty())
        .collect(Collectors.joining(separator));
  }
}
