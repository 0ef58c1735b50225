/*
 * Adds a person's death and burial details to the one-person event that DomIndividualEvent reads,
 * taking them from the same result-set row after the event and person columns.
 */
package eelk.koguja.model;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A funeral.
 */
public class DomFuneral extends DomIndividualEvent {
  private Date deathDate;
  private String deathPlace;
  private String deathCertNo;
  /**
   * Primitive booleans: rs.getBoolean returns false for SQL NULL, so an unset column reads the
   * same as a stored false.
   */
  private boolean burialPermission;
  private boolean isReburial;

  public DomFuneral() {
  }

  /**
   * Reads the full row (the event's and person's columns and death_date, death_place,
   * death_cert_no, burial_permission, is_reburial).
   */
  public DomFuneral(ResultSet rs) throws SQLException {
    // Reads the event and person columns first, as Java requires, then the funeral's own columns
    // from the same current row.
    super(rs);
    deathDate = rs.getDate("death_date");
    deathPlace = rs.getString("death_place");
    deathCertNo = rs.getString("death_cert_no");
    burialPermission = rs.getBoolean("burial_permission");
    isReburial = rs.getBoolean("is_reburial");
  }

  public Date getDeathDate() {
    return deathDate;
  }

  public void setDeathDate(Date value) {
    this.deathDate = value;
  }

  public String getDeathPlace() {
    return deathPlace;
  }

  public void setDeathPlace(String value) {
    this.deathPlace = value;
  }

  /**
   * @return number of the death certificate
   */
  public String getDeathCertNo() {
    return deathCertNo;
  }

  public void setDeathCertNo(String value) {
    this.deathCertNo = value;
  }

  public boolean getBurialPermission() {
    return burialPermission;
  }

  public void setBurialPermission(boolean value) {
    this.burialPermission = value;
  }

  public boolean getIsReburial() {
    return isReburial;
  }

  public void setIsReburial(boolean value) {
    this.isReburial = value;
  }
}
