package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomConfirmation;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.ConfirmationExpression;
import eelk.koguja.search.ConfirmationResult;
import eelk.koguja.search.EventResult;

import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Confirmations of the congregations in which the logged-in user has a right. Reads go through the
 * view v_my_confirmations, writes through the functions create_confirmation, modify_confirmation and
 * delete_confirmation.
 */
public class MConfirmation extends Model<DomConfirmation, ConfirmationExpression, ConfirmationResult> {

  private static MConfirmation theInstance;

  private MConfirmation() {
  }

  public static MConfirmation instance() {
    if (theInstance == null) {
      theInstance = new MConfirmation();
    }
    return theInstance;
  }

  /**
   * @return the person's latest confirmation, or null
   */
  public static DomConfirmation getConfirmationForPerson(int personId) throws SQLException {
    return getOne("SELECT * FROM v_my_confirmations WHERE person_id = ?"
        + " ORDER BY event_date DESC NULLS LAST, id DESC LIMIT 1", personId);
  }

  /**
   * A confirmation on the date (within its fuzzy range) of the person or of no person yet, to which the
   * person can be attached; the person's own first.
   * @return the confirmation, or null
   */
  public static DomConfirmation getConfirmationForPerson(Date eventDate, DomPerson person)
      throws SQLException {
    return getOne("SELECT * FROM v_my_confirmations"
        + " WHERE ? BETWEEN event_date AND coalesce(event_fuzzy_date, event_date)"
        + " AND (person_id = ? OR person_id IS NULL) ORDER BY person_id NULLS LAST, id LIMIT 1",
        eventDate, person.getId());
  }

  /**
   * True when the confirmation was changed or deleted in the database since it was read.
   */
  public static boolean isDirty(DomConfirmation event) throws SQLException {
    return EventSql.isDirty("v_my_confirmations", event);
  }

  /**
   * Creates the confirmation in its congregation (the session's when it has none).
   * @return the new id, also set on the confirmation
   */
  @Override
  public int create(DomConfirmation event) throws SQLException {
    CallableStatement cs = Session.prepareCall("{? = call create_confirmation("
        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
    cs.registerOutParameter(1, Types.INTEGER);
    setParameters(cs, 2, event);
    cs.execute();
    event.setId(cs.getInt(1));
    cs.close();
    return event.getId();
  }

  @Override
  public DomConfirmation get(int objectID) throws SQLException, ObjectNotFound {
    DomConfirmation result = getOne("SELECT * FROM v_my_confirmations WHERE id = ?", objectID);
    if (result == null) {
      throw new ObjectNotFound(objectID);
    }
    return result;
  }

  @Override
  public void modify(DomConfirmation event) throws SQLException {
    CallableStatement cs = Session.prepareCall("{call modify_confirmation(?, "
        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
    cs.setInt(1, event.getId());
    setParameters(cs, 2, event);
    cs.execute();
    cs.close();
  }

  @Override
  public void delete(int objectID) throws SQLException, ObjectNotFound {
    EventSql.call("{call delete_confirmation(?)}", objectID);
  }

  /**
   * The confirmations matching the expression's set criteria, by event date.
   */
  @Override
  public List<ConfirmationResult> search(ConfirmationExpression e) throws SQLException {
    EventSql q = new EventSql("SELECT " + EventResult.getFields() + " FROM v_my_confirmations v");
    q.addEvent(e, "confirmations_participants", "confirmation_id");
    q.addPerson(e, "v.event_date");
    return q.run("v.event_date, v.id", ConfirmationResult::fromResultSet);
  }

  /**
   * Binds the event parameters and then person_id, from index i on.
   */
  private static void setParameters(CallableStatement cs, int i, DomConfirmation event) throws SQLException {
    i = EventSql.setEventParameters(cs, i, event);
    cs.setObject(i++, event.getPersonId(), Types.INTEGER);
  }

  /**
   * @return the first row of the query with the parameters, or null
   */
  private static DomConfirmation getOne(String sql, Object... params) throws SQLException {
    PreparedStatement ps = Session.prepareStatement(sql);
    for (int i = 0; i < params.length; i++) {
      ps.setObject(i + 1, params[i]);
    }
    ResultSet rs = ps.executeQuery();
    DomConfirmation result = rs.next() ? new DomConfirmation(rs) : null;
    rs.close();
    ps.close();
    return result;
  }
}
