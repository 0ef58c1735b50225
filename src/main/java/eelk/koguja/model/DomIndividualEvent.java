package eelk.koguja.model;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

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
   * Reads the named columns of the current row; a null cols stands for the full row (the event's
   * columns and person_id, lastname, firstname, birthdate).
   */
  protected DomIndividualEvent(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
    if (has(cols, "person_id")) personId = getInteger(rs, "person_id");
    if (has(cols, "lastname")) personLastName = rs.getString("lastname");
    if (has(cols, "firstname")) personFirstName = rs.getString("firstname");
    if (has(cols, "birthdate")) personBirthDate = rs.getDate("birthdate");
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
