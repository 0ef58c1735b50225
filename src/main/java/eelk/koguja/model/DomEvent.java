/*
 * Holds the columns that all congregation events share and fills them from one result-set row in
 * the protected row constructor, which DomIndividualEvent and DomWedding call before reading their
 * own columns. The id and the modified_* audit columns are read through BusinessObject calls with
 * a null column filter, meaning the full row. Apart from congregationId, every field also has a
 * setter.
 */
package eelk.koguja.model;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;

/**
 * An event of a congregation: baptism, confirmation, funeral or wedding.
 */
public abstract class DomEvent extends BusinessObject {
  private String docNr;
  /**
   * A state code that all event kinds share; DomEventState.nameOf turns it into a display name and
   * gives "" for null.
   */
  private Integer state;
  private Date applicationDate;
  private Date eventDate;
  private Date eventFuzzyDate;
  private Time eventStart;
  private Time eventEnd;
  private String congregationName;
  private Integer congregationId;
  private Integer locationId;

  protected DomEvent() {
  }

  /**
   * Reads the full row (id, doc_nr, state, application_date, event_date, event_fuzzy_date,
   * event_start, event_end, congregation_name, congregation_id, location_id, modified_by,
   * modified_on, modified_comment).
   */
  protected DomEvent(ResultSet rs) throws SQLException {
    // Java requires the base call first; the null filter asks for the full row rather than a
    // subset of columns.
    super(rs, null);
    docNr = rs.getString("doc_nr");
    // getInteger rather than rs.getInt, which JDBC defines to return 0 for SQL NULL, so a missing
    // state would read the same as state 0, applied.
    state = getInteger(rs, "state");
    applicationDate = rs.getDate("application_date");
    eventDate = rs.getDate("event_date");
    eventFuzzyDate = rs.getDate("event_fuzzy_date");
    eventStart = rs.getTime("event_start");
    eventEnd = rs.getTime("event_end");
    congregationName = rs.getString("congregation_name");
    congregationId = getInteger(rs, "congregation_id");
    locationId = getInteger(rs, "location_id");
    readModified(rs, null);
  }

  public String getDocNr() {
    return docNr;
  }

  /**
   * @return state code, see DomEventState; null when not set
   */
  public Integer getState() {
    return state;
  }

  public void setState(Integer value) {
    this.state = value;
  }

  public Date getApplicationDate() {
    return applicationDate;
  }

  public Date getEventDate() {
    return eventDate;
  }

  public void setEventDate(Date value) {
    this.eventDate = value;
  }

  /**
   * @return end of the event date range when the date is known only roughly
   */
  public Date getEventFuzzyDate() {
    return eventFuzzyDate;
  }

  public Time getEventStart() {
    return eventStart;
  }

  public Time getEventEnd() {
    return eventEnd;
  }

  public String getCongregationName() {
    return congregationName;
  }

  public void setCongregationName(String value) {
    this.congregationName = value;
  }

  /**
   * Read only from the row; no setter exists, so setCongregationName changes the name without
   * touching this id.
   */
  public Integer getCongregationId() {
    return congregationId;
  }

  public Integer getLocationId() {
    return locationId;
  }

  public void setLocationId(Integer value) {
    this.locationId = value;
  }

  public void setDocNr(String value) {
    this.docNr = value;
  }

  public void setApplicationDate(Date value) {
    this.applicationDate = value;
  }

  public void setEventStart(Time value) {
    this.eventStart = value;
  }

  public void setEventEnd(Time value) {
    this.eventEnd = value;
  }

  public void setEventFuzzyDate(Date value) {
    this.eventFuzzyDate = value;
  }
}
