package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomBaptism;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.BaptismExpression;
import eelk.koguja.search.BaptismResult;
import eelk.koguja.search.EventResult;

import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Baptisms of the congregations in which the logged-in user has a right. Reads go through the
 * view v_my_baptisms, writes through the functions create_baptism, modify_baptism and
 * delete_baptism.
 */
public class MBaptism extends Model<DomBaptism, BaptismExpression, BaptismResult> {

  private static MBaptism theInstance;

  private MBaptism() {
  }

  public static MBaptism instance() {
    if (theInstance == null) {
      theInstance = new MBaptism();
    }
    return theInstance;
  }

  /**
   * @return the person's latest baptism, or null
   */
  public static DomBaptism getBaptismForPerson(int personId) throws SQLException {
    return getOne("SELECT * FROM v_my_baptisms WHERE person_id = ?"
        + " ORDER BY event_date DESC NULLS LAST, id DESC LIMIT 1", personId);
  }

  /**
   * A baptism on the date (within its fuzzy range) of the person or of no person yet, to which the
   * person can be attached; the person's own first.
   * @return the baptism, or null
   */
  public static DomBaptism getBaptismForPerson(Date eventDate, DomPerson person)
      throws SQLException {
    return getOne("SELECT * FROM v_my_baptisms"
        + " WHERE ? BETWEEN event_date AND coalesce(event_fuzzy_date, event_date)"
        + " AND (person_id = ? OR person_id IS NULL) ORDER BY person_id NULLS LAST, id LIMIT 1",
        eventDate, person.getId());
  }

  /**
   * True when the baptism was changed or deleted in the database since it was read.
   */
  public static boolean isDirty(DomBaptism event) throws SQLException {
    return EventSql.isDirty("v_my_baptisms", event);
  }

  /**
   * Creates the baptism in its congregation (the session's when it has none).
   * @return the new id, also set on the baptism
   */
  @Override
  public int create(DomBaptism event) throws SQLException {
    CallableStatement cs = Session.prepareCall("{? = call create_baptism("
        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
    cs.registerOutParameter(1, Types.INTEGER);
    setParameters(cs, 2, event);
    cs.execute();
    event.setId(cs.getInt(1));
    cs.close();
    return event.getId();
  }

  @Override
  public DomBaptism get(int objectID) throws SQLException, ObjectNotFound {
    DomBaptism result = getOne("SELECT * FROM v_my_baptisms WHERE id = ?", objectID);
    if (result == null) {
      throw new ObjectNotFound(objectID);
    }
    return result;
  }

  @Override
  public void modify(DomBaptism event) throws SQLException {
    CallableStatement cs = Session.prepareCall("{call modify_baptism(?, "
        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
    cs.setInt(1, event.getId());
    setParameters(cs, 2, event);
    cs.execute();
    cs.close();
  }

  @Override
  public void delete(int objectID) throws SQLException, ObjectNotFound {
    EventSql.call("{call delete_baptism(?)}", objectID);
  }

  /**
   * The baptisms matching the expression's set criteria, by event date.
   */
  @Override
  public List<BaptismResult> search(BaptismExpression e) throws SQLException {
    EventSql q = new EventSql("SELECT " + EventResult.getFields() + " FROM v_my_baptisms v");
    q.addEvent(e, "baptisms_participants", "baptism_id");
    q.addPerson(e, "v.event_date");
    return q.run("v.event_date, v.id", BaptismResult::fromResultSet);
  }

  /**
   * Binds the event parameters and then person_id, is_god_father, from index i on.
   */
  private static void setParameters(CallableStatement cs, int i, DomBaptism event) throws SQLException {
    i = EventSql.setEventParameters(cs, i, event);
    cs.setObject(i++, event.getPersonId(), Types.INTEGER);
    cs.setBoolean(i++, event.getIsGodFather());
  }

  /**
   * @return the first row of the query with the parameters, or null
   */
  private static DomBaptism getOne(String sql, Object... params) throws SQLException {
    PreparedStatement ps = Session.prepareStatement(sql);
    for (int i = 0; i < params.length; i++) {
      ps.setObject(i + 1, params[i]);
    }
    ResultSet rs = ps.executeQuery();
    DomBaptism result = rs.next() ? new DomBaptism(rs) : null;
    rs.close();
    ps.close();
    return result;
  }
}
