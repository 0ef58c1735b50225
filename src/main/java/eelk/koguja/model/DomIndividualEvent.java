package eelk.koguja.model;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An event of one person: baptism, confirmation or funeral.
 */
public abstract class DomIndividualEvent extends DomEvent {
  private Integer personId;
  private String personLastName;
  private String personFirstName;
  private Date personBirthDate;

  protected DomIndividualEvent() {
  }

  /**
   * Reads the full row (the event's columns and person_id, lastname, firstname, birthdate).
   */
  protected DomIndividualEvent(ResultSet rs) throws SQLException {
    super(rs);
    personId = getInteger(rs, "person_id");
    personLastName = rs.getString("lastname");
    personFirstName = rs.getString("firstname");
    personBirthDate = rs.getDate("birthdate");
  }

  public Integer getPersonId() {
    return personId;
  }

  public void setPersonId(Integer value) {
    this.personId = value;
  }

  public String getPersonLastName() {
    return personLastName;
  }

  public String getPersonFirstName() {
    return personFirstName;
  }

  public Date getPersonBirthDate() {
    return personBirthDate;
  }
}
