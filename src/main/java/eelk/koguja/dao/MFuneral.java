package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomFuneral;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.FuneralExpression;
import eelk.koguja.search.FuneralResult;
import eelk.koguja.search.EventResult;

import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Funerals of the congregations in which the logged-in user has a right. Reads go through the
 * view v_my_funerals, writes through the functions create_funeral, modify_funeral and
 * delete_funeral.
 */
public class MFuneral extends Model<DomFuneral, FuneralExpression, FuneralResult> {

  private static MFuneral theInstance;

  private MFuneral() {
  }

  public static MFuneral instance() {
    if (theInstance == null) {
      theInstance = new MFuneral();
    }
    return theInstance;
  }

  /**
   * @return the person's latest funeral, or null
   */
  public static DomFuneral getFuneralForPerson(int personId) throws SQLException {
    return getOne("SELECT * FROM v_my_funerals WHERE person_id = ?"
        + " ORDER BY event_date DESC NULLS LAST, id DESC LIMIT 1", personId);
  }

  /**
   * A funeral on the date (within its fuzzy range) of the person or of no person yet, to which the
   * person can be attached; the person's own first.
   * @return the funeral, or null
   */
  public static DomFuneral getFuneralForPerson(Date eventDate, DomPerson person)
      throws SQLException {
    return getOne("SELECT * FROM v_my_funerals"
        + " WHERE ? BETWEEN event_date AND coalesce(event_fuzzy_date, event_date)"
        + " AND (person_id = ? OR person_id IS NULL) ORDER BY person_id NULLS LAST, id LIMIT 1",
        eventDate, person.getId());
  }

  /**
   * True when the funeral was changed or deleted in the database since it was read.
   */
  public static boolean isDirty(DomFuneral event) throws SQLException {
    return EventSql.isDirty("v_my_funerals", event);
  }

  /**
   * Creates the funeral in its congregation (the session's when it has none).
   * @return the new id, also set on the funeral
   */
  @Override
  public int create(DomFuneral event) throws SQLException {
    CallableStatement cs = Session.prepareCall("{? = call create_funeral("
        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
    cs.registerOutParameter(1, Types.INTEGER);
    setParameters(cs, 2, event);
    cs.execute();
    event.setId(cs.getInt(1));
    cs.close();
    return event.getId();
  }

  @Override
  public DomFuneral get(int objectID) throws SQLException, ObjectNotFound {
    DomFuneral result = getOne("SELECT * FROM v_my_funerals WHERE id = ?", objectID);
    if (result == null) {
      throw new ObjectNotFound(objectID);
    }
    return result;
  }

  @Override
  public void modify(DomFuneral event) throws SQLException {
    CallableStatement cs = Session.prepareCall("{call modify_funeral(?, "
        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
    cs.setInt(1, event.getId());
    setParameters(cs, 2, event);
    cs.execute();
    cs.close();
  }

  @Override
  public void delete(int objectID) throws SQLException, ObjectNotFound {
    EventSql.call("{call delete_funeral(?)}", objectID);
  }

  /**
   * The funerals matching the expression's set criteria, by event date.
   */
  @Override
  public List<FuneralResult> search(FuneralExpression e) throws SQLException {
    EventSql q = new EventSql("SELECT " + EventResult.getFields() + " FROM v_my_funerals v");
    q.addEvent(e, "funerals_participants", "funeral_id");
    q.addPerson(e, "v.event_date");
    return q.run("v.event_date, v.id", FuneralResult::fromResultSet);
  }

  /**
   * Binds the event parameters and then person_id, death_date, death_place, death_cert_no,
   * burial_permission, is_reburial, from index i on.
   */
  private static void setParameters(CallableStatement cs, int i, DomFuneral event) throws SQLException {
    i = EventSql.setEventParameters(cs, i, event);
    cs.setObject(i++, event.getPersonId(), Types.INTEGER);
    cs.setDate(i++, event.getDeathDate());
    cs.setString(i++, event.getDeathPlace());
    cs.setString(i++, event.getDeathCertNo());
    cs.setBoolean(i++, event.getBurialPermission());
    cs.setBoolean(i++, event.getIsReburial());
  }

  /**
   * @return the first row of the query with the parameters, or null
   */
  private static DomFuneral getOne(String sql, Object... params) throws SQLException {
    PreparedStatement ps = Session.prepareStatement(sql);
    for (int i = 0; i < params.length; i++) {
      ps.setObject(i + 1, params[i]);
    }
    ResultSet rs = ps.executeQuery();
    DomFuneral result = rs.next() ? new DomFuneral(rs) : null;
    rs.close();
    ps.close();
    return result;
  }
}
