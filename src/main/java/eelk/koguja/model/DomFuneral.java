package eelk.koguja.model;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A funeral.
 */
public class DomFuneral extends DomIndividualEvent {
  private Date deathDate;
  private String deathPlace;
  private String deathCertNo;
  private boolean burialPermission;
  private boolean isReburial;

  public DomFuneral() {
  }

  /**
   * Reads only the named columns of the current row (the event's and person's columns and
   * death_date, death_place, death_cert_no, burial_permission, is_reburial).
   */
  public DomFuneral(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
    if (has(cols, "death_date")) deathDate = rs.getDate("death_date");
    if (has(cols, "death_place")) deathPlace = rs.getString("death_place");
    if (has(cols, "death_cert_no")) deathCertNo = rs.getString("death_cert_no");
    if (has(cols, "burial_permission")) burialPermission = rs.getBoolean("burial_permission");
    if (has(cols, "is_reburial")) isReburial = rs.getBoolean("is_reburial");
  }

  /**
   * Reads the full row.
   */
  public DomFuneral(ResultSet rs) throws SQLException {
    this(rs, null);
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
