package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.BusinessObject;
import eelk.koguja.search.EventExpression;
import eelk.koguja.search.IndividualEventExpression;
import eelk.koguja.util.Util;

import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * SQL shared by the event and donation data access classes: a search query whose WHERE clause is
 * built from an expression's set criteria with the values as parameters (the source view is
 * aliased v), and the calls they share.
 */
final class EventSql {

  /**
   * Reads the result rows of a search.
   */
  interface RowReader<R> {
    List<R> read(ResultSet rs) throws SQLException;
  }

  private final StringBuilder sql;
  private final List<Object> params = new ArrayList<Object>();

  /**
   * @param select the query up to its WHERE clause, e.g. "SELECT ... FROM v_my_baptisms v"
   */
  EventSql(String select) {
    sql = new StringBuilder(select).append(" WHERE TRUE");
  }

  /**
   * Appends " AND condition" and its parameter values.
   */
  void add(String condition, Object... values) {
    sql.append(" AND ").append(condition);
    for (Object value : values) {
      params.add(value);
    }
  }

  /**
   * The criteria every event kind shares. The event's participants are in table participants,
   * whose column eventColumn holds the event id.
   */
  void addEvent(EventExpression e, String participants, String eventColumn) {
    if (e.congregation.getValue() != null)
      add("v.congregation_id = ?", e.congregation.getValue());
    addDocNr(e);
    String first = Util.emptyToNull(e.participantFirstName.getValue()), last = Util.emptyToNull(e.participantLastName.getValue());
    if (first != null || last != null) {
      StringBuilder c = new StringBuilder("EXISTS (SELECT 1 FROM " + participants + " x JOIN persons pp"
          + " ON pp.id = x.person_id WHERE x." + eventColumn + " = v.id");
      List<Object> values = new ArrayList<Object>();
      if (first != null) {
        c.append(" AND lower(pp.firstname) LIKE lower(?)");
        values.add(first + "%");
      }
      if (last != null) {
        c.append(" AND lower(pp.lastname) LIKE lower(?)");
        values.add(last + "%");
      }
      add(c.append(")").toString(), values.toArray());
    }
    if (e.state.getValue() != null)
      add("v.state = ?", e.state.getValue());
    if (e.stateExcept.getValue() != null)
      add("v.state IS DISTINCT FROM ?", e.stateExcept.getValue());
    if (e.appDateStart.getValue() != null)
      add("v.application_date >= ?", e.appDateStart.getValue());
    if (e.appDateEnd.getValue() != null)
      add("v.application_date <= ?", e.appDateEnd.getValue());
    // A fuzzy event date is the range from event_date to event_fuzzy_date; it matches when the
    // range meets the searched one.
    if (e.eventDateStart.getValue() != null)
      add("coalesce(v.event_fuzzy_date, v.event_date) >= ?", e.eventDateStart.getValue());
    if (e.eventDateEnd.getValue() != null)
      add("v.event_date <= ?", e.eventDateEnd.getValue());
    if (e.eventTimeStart.getValue() != null)
      add("v.event_start >= ?", e.eventTimeStart.getValue());
    if (e.eventTimeEnd.getValue() != null)
      add("v.event_end <= ?", e.eventTimeEnd.getValue());
    if (e.place.getValue() != null)
      add("v.location_id = ?", e.place.getValue());
  }

  /**
   * The document number range. Shorter numbers come first, so that "9" is below "10".
   */
  void addDocNr(EventExpression e) {
    String from = Util.emptyToNull(e.documentNumberFrom.getValue()), to = Util.emptyToNull(e.documentNumberTo.getValue());
    if (from != null)
      add("(length(v.doc_nr), v.doc_nr) >= (length(?), ?)", from, from);
    if (to != null)
      add("(length(v.doc_nr), v.doc_nr) <= (length(?), ?)", to, to);
  }

  /**
   * The person's criteria: names, birth date, sex and age at the date in column dateColumn (today
   * when it is null).
   */
  void addPerson(IndividualEventExpression e, String dateColumn) {
    addNames("v.", e.lastName.getValue(), e.firstName.getValue(), e.birthDate.getValue());
    if (e.sex.getValue() != null)
      add("v.sex = ?", e.sex.getValue());
    String age = "date_part('year', age(coalesce(" + dateColumn + ", current_date), v.birthdate))";
    if (e.ageFrom.getValue() != null)
      add(age + " >= ?", e.ageFrom.getValue());
    if (e.ageTo.getValue() != null)
      add(age + " <= ?", e.ageTo.getValue());
  }

  /**
   * Names (their beginnings) and birth date of the columns with the prefix, e.g. "v.bride_". A
   * fuzzy birth date matches any day of its range.
   */
  void addNames(String prefix, String lastName, String firstName, Date birthDate) {
    if (Util.emptyToNull(lastName) != null)
      add("lower(" + prefix + "lastname) LIKE lower(?)", lastName + "%");
    if (Util.emptyToNull(firstName) != null)
      add("lower(" + prefix + "firstname) LIKE lower(?)", firstName + "%");
    if (birthDate != null)
      add("? BETWEEN " + prefix + "birthdate"
          + " AND coalesce(" + prefix + "birthdate_fuzzy_end, " + prefix + "birthdate)", birthDate);
  }

  /**
   * Runs the query with the ORDER BY clause and reads its rows.
   */
  <R> List<R> run(String orderBy, RowReader<R> reader) throws SQLException {
    PreparedStatement ps = Session.prepareStatement(sql + " ORDER BY " + orderBy);
    for (int i = 0; i < params.size(); i++) {
      ps.setObject(i + 1, params.get(i));
    }
    ResultSet rs = ps.executeQuery();
    List<R> lst = reader.read(rs);
    rs.close();
    ps.close();
    return lst;
  }

  /**
   * @return the congregation id, or the session's when it is null
   */
  static int congregationOf(Integer congregationId) {
    return congregationId != null ? congregationId : Session.congregation().getId();
  }

  /**
   * True when the object's row in the view was changed or deleted since the object was read.
   */
  static boolean isDirty(String view, BusinessObject object) throws SQLException {
    PreparedStatement ps = Session.prepareStatement("SELECT modified_on FROM " + view + " WHERE id = ?");
    ps.setInt(1, object.getId());
    ResultSet rs = ps.executeQuery();
    boolean dirty = !rs.next() || !Objects.equals(rs.getTimestamp(1), object.getModified_on());
    rs.close();
    ps.close();
    return dirty;
  }

  /**
   * Calls a function of one id parameter, e.g. "{call delete_donation(?)}".
   */
  static void call(String sql, int id) throws SQLException {
    CallableStatement cs = Session.prepareCall(sql);
    cs.setInt(1, id);
    cs.execute();
    cs.close();
  }
}
