package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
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
   * An address of the given parts (any may be null), not saved yet.
   */
  public DomAddress(String street, String house, String postcode, String city, String county,
      String country, String phone, String comment) {
    this.street = street;
    this.house = house;
    this.postcode = postcode;
    this.city = city;
    this.county = county;
    this.country = country;
    this.phone = phone;
    this.comment = comment;
  }

  /**
   * Reads the full row (id, country, county, city, street, house, postcode, phone, comment).
   */
  public DomAddress(ResultSet rs) throws SQLException {
    super(rs, null);
    country = rs.getString("country");
    county = rs.getString("county");
    city = rs.getString("city");
    street = rs.getString("street");
    house = rs.getString("house");
    postcode = rs.getString("postcode");
    phone = rs.getString("phone");
    comment = rs.getString("comment");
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
