package eelk.koguja.model;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A wedding of a bride and a groom.
 */
public class DomWedding extends DomEvent {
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
   * Reads only the named columns of the current row (the event's columns and bride_id,
   * bride_lastname, bride_firstname, bride_birthdate, bride_code, the same five for groom_,
   * marriage_registered, marriage_convention_verified).
   */
  public DomWedding(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
    if (has(cols, "bride_id")) brideId = getInteger(rs, "bride_id");
    if (has(cols, "bride_lastname")) brideLastName = rs.getString("bride_lastname");
    if (has(cols, "bride_firstname")) brideFirstName = rs.getString("bride_firstname");
    if (has(cols, "bride_birthdate")) brideBirthdate = rs.getDate("bride_birthdate");
    if (has(cols, "bride_code")) brideCode = rs.getString("bride_code");
    if (has(cols, "groom_id")) groomId = getInteger(rs, "groom_id");
    if (has(cols, "groom_lastname")) groomLastName = rs.getString("groom_lastname");
    if (has(cols, "groom_firstname")) groomFirstName = rs.getString("groom_firstname");
    if (has(cols, "groom_birthdate")) groomBirthdate = rs.getDate("groom_birthdate");
    if (has(cols, "groom_code")) groomCode = rs.getString("groom_code");
    if (has(cols, "marriage_registered")) marriageRegistered = rs.getBoolean("marriage_registered");
    if (has(cols, "marriage_convention_verified"))
      marriageConventionVerified = rs.getBoolean("marriage_convention_verified");
    if (has(cols, "registration_date")) registrationDate = rs.getDate("registration_date");
    if (has(cols, "registration_place")) registrationPlace = rs.getString("registration_place");
    if (has(cols, "cert_no")) certNo = rs.getString("cert_no");
    if (has(cols, "legitimation")) legitimation = rs.getString("legitimation");
    if (has(cols, "comment")) comment = rs.getString("comment");
    if (has(cols, "congregation_after_wed")) congregationAfterWed = rs.getString("congregation_after_wed");
    if (has(cols, "bride_previous_congregation")) bridePreviousCongregation = rs.getString("bride_previous_congregation");
    if (has(cols, "groom_previous_congregation")) groomPreviousCongregation = rs.getString("groom_previous_congregation");
    if (has(cols, "bride_prewed_marital_status")) bridePrewedMaritalStatus = getInteger(rs, "bride_prewed_marital_status");
    if (has(cols, "groom_prewed_marital_status")) groomPrewedMaritalStatus = getInteger(rs, "groom_prewed_marital_status");
  }

  /**
   * Reads the full row.
   */
  public DomWedding(ResultSet rs) throws SQLException {
    this(rs, null);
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

  public Date getBrideBirthdate() {
    return brideBirthdate;
  }

  public void setBrideBirthdate(Date value) {
    this.brideBirthdate = value;
  }

  public String getBrideCode() {
    return brideCode;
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

  public Date getGroomBirthdate() {
    return groomBirthdate;
  }

  public void setGroomBirthdate(Date value) {
    this.groomBirthdate = value;
  }

  public String getGroomCode() {
    return groomCode;
  }

  public void setGroomCode(String value) {
    this.groomCode = value;
  }

  public boolean isMarriageRegistered() {
    return marriageRegistered;
  }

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

  public void setRegistrationDate(Date value) {
    this.registrationDate = value;
  }

  public String getRegistrationPlace() {
    return registrationPlace;
  }

  public void setRegistrationPlace(String value) {
    this.registrationPlace = value;
  }

  public String getCertNo() {
    return certNo;
  }

  public void setCertNo(String value) {
    this.certNo = value;
  }

  public String getLegitimation() {
    return legitimation;
  }

  public void setLegitimation(String value) {
    this.legitimation = value;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String value) {
    this.comment = value;
  }

  public String getCongregationAfterWed() {
    return congregationAfterWed;
  }

  public void setCongregationAfterWed(String value) {
    this.congregationAfterWed = value;
  }

  public String getBridePreviousCongregation() {
    return bridePreviousCongregation;
  }

  public void setBridePreviousCongregation(String value) {
    this.bridePreviousCongregation = value;
  }

  public String getGroomPreviousCongregation() {
    return groomPreviousCongregation;
  }

  public void setGroomPreviousCongregation(String value) {
    this.groomPreviousCongregation = value;
  }

  public Integer getBridePrewedMaritalStatus() {
    return bridePrewedMaritalStatus;
  }

  public void setBridePrewedMaritalStatus(Integer value) {
    this.bridePrewedMaritalStatus = value;
  }

  public Integer getGroomPrewedMaritalStatus() {
    return groomPrewedMaritalStatus;
  }

  public void setGroomPrewedMaritalStatus(Integer value) {
    this.groomPrewedMaritalStatus = value;
  }
}
