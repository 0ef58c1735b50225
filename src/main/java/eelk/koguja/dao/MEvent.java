package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomEvent;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.EventExpression;

import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Events of one kind (baptism, confirmation, funeral or wedding) of the congregations in which
 * the logged-in user has a right. Reads go through the view {@code v_my_<kind>s}, writes through
 * the functions {@code create_<kind>}, {@code modify_<kind>} and delete_event; the participants
 * are in table {@code <kind>s_participants}.
 */
abstract class MEvent<D extends DomEvent, E extends EventExpression, R> extends Model<D, E, R> {

  private final String kind;
  private final String view;
  /** The placeholders of the event parameters and the kind's own ones. */
  private final String placeholders;

  /**
   * @param ownParams the number of the kind's own parameters of {@code create_<kind>} and
   *   {@code modify_<kind>}, after the ten common ones
   */
  MEvent(String kind, int ownParams) {
    this.kind = kind;
    view = "v_my_" + kind + "s";
    placeholders = "?" + ", ?".repeat(9 + ownParams);
  }

  /**
   * Reads the event of the current row of the view.
   */
  abstract D read(ResultSet rs) throws SQLException;

  /**
   * Binds the kind's own parameters, in the order of {@code create_<kind>}, from index i on.
   */
  abstract void setOwnParameters(CallableStatement cs, int i, D event) throws SQLException;

  /**
   * Creates the event in its congregation (the session's when it has none).
   * @return the new id, also set on the event
   */
  @Override
  public int create(D event) throws SQLException {
    CallableStatement cs = Session.prepareCall("{? = call create_" + kind + "(" + placeholders + ")}");
    cs.registerOutParameter(1, Types.INTEGER);
    setParameters(cs, 2, event);
    cs.execute();
    event.setId(cs.getInt(1));
    cs.close();
    return event.getId();
  }

  @Override
  public D get(int objectID) throws SQLException, ObjectNotFound {
    D result = getOne("SELECT * FROM " + view + " WHERE id = ?", objectID);
    if (result == null) {
      throw new ObjectNotFound(objectID);
    }
    return result;
  }

  @Override
  public void modify(D event) throws SQLException {
    CallableStatement cs = Session.prepareCall("{call modify_" + kind + "(?, " + placeholders + ")}");
    cs.setInt(1, event.getId());
    setParameters(cs, 2, event);
    cs.execute();
    cs.close();
  }

  @Override
  public void delete(int objectID) throws SQLException, ObjectNotFound {
    EventSql.call("{call delete_event('" + kind + "', ?)}", objectID);
  }

  /**
   * @return the latest event whose row meets the condition, or null
   */
  D getLatest(String condition, Object... params) throws SQLException {
    return getOne("SELECT * FROM " + view + " WHERE " + condition
        + " ORDER BY event_date DESC NULLS LAST, id DESC LIMIT 1", params);
  }

  /**
   * An event on the date (within its fuzzy range) whose column holds the person or no one yet,
   * so that the person can be attached; the person's own first.
   * @return the event, or null
   */
  D getOnDate(Date eventDate, String column, int personId) throws SQLException {
    return getOne("SELECT * FROM " + view
        + " WHERE ? BETWEEN event_date AND coalesce(event_fuzzy_date, event_date)"
        + " AND (" + column + " = ? OR " + column + " IS NULL)"
        + " ORDER BY " + column + " NULLS LAST, id LIMIT 1", eventDate, personId);
  }

  /**
   * A search of the fields in the view (aliased v) with the criteria every event kind shares.
   */
  EventSql query(E e, String fields) {
    EventSql q = new EventSql("SELECT " + fields + " FROM " + view + " v");
    q.addEvent(e, kind + "s_participants", kind + "_id");
    return q;
  }

  /**
   * Binds from index i on the common event parameters: congregation (the session's when the
   * event has none), state, doc_nr, application_date, event_date, event_fuzzy_date, event_start,
   * event_end, location_id, modified_comment; then the kind's own.
   */
  private void setParameters(CallableStatement cs, int i, D e) throws SQLException {
    cs.setInt(i++, EventSql.congregationOf(e.getCongregationId()));
    cs.setObject(i++, e.getState(), Types.INTEGER);
    cs.setString(i++, e.getDocNr());
    cs.setDate(i++, e.getApplicationDate());
    cs.setDate(i++, e.getEventDate());
    cs.setDate(i++, e.getEventFuzzyDate());
    cs.setTime(i++, e.getEventStart());
    cs.setTime(i++, e.getEventEnd());
    cs.setObject(i++, e.getLocationId(), Types.INTEGER);
    cs.setString(i++, e.getModifiedComment());
    setOwnParameters(cs, i, e);
  }

  /**
   * @return the first row of the query with the parameters, or null
   */
  private D getOne(String sql, Object... params) throws SQLException {
    PreparedStatement ps = Session.prepareStatement(sql);
    for (int i = 0; i < params.length; i++) {
      ps.setObject(i + 1, params[i]);
    }
    ResultSet rs = ps.executeQuery();
    D result = rs.next() ? read(rs) : null;
    rs.close();
    ps.close();
    return result;
  }
}
