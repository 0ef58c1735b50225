/*
 * Describes a wedding of two persons. The shared event columns come first through DomEvent's row
 * constructor; then the bride's and groom's ids and names, the civil registration details, and
 * each partner's previous congregation and pre-wedding marital status are read from the same row.
 * The no-argument constructor leaves all fields at null or false, for a wedding filled through
 * setters.
 */
package eelk.koguja.model;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A wedding of a bride and a groom.
 */
public class DomWedding extends DomEvent {
  /**
   * Bride and groom are stored as separate field groups rather than two person objects; each id
   * and its names stay in step only through callers, since setting an id does not change the
   * names.
   */
  private Integer brideId;
  private String brideLastName;
  private String brideFirstName;
  private Date brideBirthdate;
  private String brideCode;
  private Integer groomId;
  private String groomLastName;
  private String groomFirstName;
  private Date groomBirthdate;
  private String groomCode;
  /**
   * Primitive booleans: rs.getBoolean gives false for SQL NULL, so an unset flag reads the same as
   * a stored false.
   */
  private boolean marriageRegistered;
  private boolean marriageConventionVerified;
  private Date registrationDate;
  private String registrationPlace;
  private String certNo;
  private String legitimation;
  private String comment;
  private String congregationAfterWed;
  private String bridePreviousCongregation;
  private String groomPreviousCongregation;
  private Integer bridePrewedMaritalStatus;
  private Integer groomPrewedMaritalStatus;

  public DomWedding() {
  }

  /**
   * Reads the full row (the event's columns and bride_id, bride_lastname, bride_firstname, the
   * same for groom_, marriage_registered, marriage_convention_verified, registration_date,
   * registration_place, cert_no, legitimation, comment, congregation_after_wed, the previous
   * congregation and pre-wedding marital status of bride and groom).
   */
  public DomWedding(ResultSet rs) throws SQLException {
    // Reads the shared event columns and the audit columns first, then continues on the same
    // current row.
    super(rs);
    // getInteger is used for the ids and status codes that may be absent; rs.getInt would turn SQL
    // NULL into 0.
    brideId = getInteger(rs, "bride_id");
    brideLastName = rs.getString("bride_lastname");
    brideFirstName = rs.getString("bride_firstname");
    groomId = getInteger(rs, "groom_id");
    groomLastName = rs.getString("groom_lastname");
    groomFirstName = rs.getString("groom_firstname");
    marriageRegistered = rs.getBoolean("marriage_registered");
    marriageConventionVerified = rs.getBoolean("marriage_convention_verified");
    registrationDate = rs.getDate("registration_date");
    registrationPlace = rs.getString("registration_place");
    certNo = rs.getString("cert_no");
    legitimation = rs.getString("legitimation");
    // The wedding's own comment column; DomEvent has no comment field, so this is the only one a
    // wedding carries.
    comment = rs.getString("comment");
    congregationAfterWed = rs.getString("congregation_after_wed");
    bridePreviousCongregation = rs.getString("bride_previous_congregation");
    groomPreviousCongregation = rs.getString("groom_previous_congregation");
    bridePrewedMaritalStatus = getInteger(rs, "bride_prewed_marital_status");
    groomPrewedMaritalStatus = getInteger(rs, "groom_prewed_marital_status");
  }

  public Integer getBrideId() {
    return brideId;
  }

  public void setBrideId(Integer value) {
    this.brideId = value;
  }

  public String getBrideLastName() {
    return brideLastName;
  }

  public void setBrideLastName(String value) {
    this.brideLastName = value;
  }

  public String getBrideFirstName() {
    return brideFirstName;
  }

  public void setBrideFirstName(String value) {
    this.brideFirstName = value;
  }

  public void setBrideBirthdate(Date value) {
    this.brideBirthdate = value;
  }

  public void setBrideCode(String value) {
    this.brideCode = value;
  }

  public Integer getGroomId() {
    return groomId;
  }

  public void setGroomId(Integer value) {
    this.groomId = value;
  }

  public String getGroomLastName() {
    return groomLastName;
  }

  public void setGroomLastName(String value) {
    this.groomLastName = value;
  }

  public String getGroomFirstName() {
    return groomFirstName;
  }

  public void setGroomFirstName(String value) {
    this.groomFirstName = value;
  }

  public void setGroomBirthdate(Date value) {
    this.groomBirthdate = value;
  }

  public void setGroomCode(String value) {
    this.groomCode = value;
  }

  public boolean isMarriageRegistered() {
    return marriageRegistered;
  }

  /**
   * Independent of registrationDate, registrationPlace and certNo; setting the flag changes none
   * of them.
   */
  public void setMarriageRegistered(boolean value) {
    this.marriageRegistered = value;
  }

  /**
   * @return whether the marriage convention was verified (the accessor names keep the callers'
   * spelling)
   */
  public boolean isMarriageConvetionVerified() {
    return marriageConventionVerified;
  }

  public void setMarriageConvetionVerified(boolean value) {
    this.marriageConventionVerified = value;
  }

  public Date getRegistrationDate() {
    return registrationDate;
  }

  public String getRegistrationPlace() {
    return registrationPlace;
  }

  public String getCertNo() {
    return certNo;
  }

  public String getLegitimation() {
    return legitimation;
  }

  public String getComment() {
    return comment;
  }

  /**
   * The congregation after the wedding is held as text, not as an id like DomEvent's
   * congregationId.
   */
  public String getCongregationAfterWed() {
    return congregationAfterWed;
  }

  public String getBridePreviousCongregation() {
    return bridePreviousCongregation;
  }

  public String getGroomPreviousCongregation() {
    return groomPreviousCongregation;
  }

  /**
   * Integer, so it can be null; unboxing a null into an int throws NullPointerException, so
   * callers must check first.
   */
  public Integer getBridePrewedMaritalStatus() {
    return bridePrewedMaritalStatus;
  }

  public Integer getGroomPrewedMaritalStatus() {
    return groomPrewedMaritalStatus;
  }

  public void setRegistrationDate(Date value) {
    this.registrationDate = value;
  }

  public void setRegistrationPlace(String value) {
    this.registrationPlace = value;
  }

  public void setCertNo(String value) {
    this.certNo = value;
  }

  public void setLegitimation(String value) {
    this.legitimation = value;
  }

  public void setComment(String value) {
    this.comment = value;
  }

  public void setCongregationAfterWed(String value) {
    this.congregationAfterWed = value;
  }

  public void setBridePreviousCongregation(String value) {
    this.bridePreviousCongregation = value;
  }

  public void setGroomPreviousCongregation(String value) {
    this.groomPreviousCongregation = value;
  }

  /**
   * Takes an Integer, so passing null clears the status.
   */
  public void setBridePrewedMaritalStatus(Integer value) {
    this.bridePrewedMaritalStatus = value;
  }

  public void setGroomPrewedMaritalStatus(Integer value) {
    this.groomPrewedMaritalStatus = value;
  }
}
