package eelk.koguja.dao;

import eelk.koguja.model.DomConfirmation;
import eelk.koguja.model.DomPerson;
import eelk.koguja.search.ConfirmationExpression;
import eelk.koguja.search.ConfirmationResult;
import eelk.koguja.search.EventResult;

import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Confirmations of the congregations in which the logged-in user has a right: the view
 * v_my_confirmations, the functions create_confirmation and modify_confirmation.
 */
public class MConfirmation extends MEvent<DomConfirmation, ConfirmationExpression, ConfirmationResult> {

  private static MConfirmation theInstance;

  private MConfirmation() {
    super("confirmation", 1);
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
    return instance().getLatest("person_id = ?", personId);
  }

  /**
   * A confirmation on the date (within its fuzzy range) of the person or of no person yet, to
   * which the person can be attached; the person's own first.
   * @return the confirmation, or null
   */
  public static DomConfirmation getConfirmationForPerson(Date eventDate, DomPerson person)
      throws SQLException {
    return instance().getOnDate(eventDate, "person_id", person.getId());
  }

  /**
   * True when the confirmation was changed or deleted in the database since it was read.
   */
  public static boolean isDirty(DomConfirmation event) throws SQLException {
    return EventSql.isDirty("v_my_confirmations", event);
  }

  /**
   * The confirmations matching the expression's set criteria, by event date.
   */
  @Override
  public List<ConfirmationResult> search(ConfirmationExpression e) throws SQLException {
    EventSql q = query(e, EventResult.getFields());
    q.addPerson(e, "v.event_date");
    return q.run("v.event_date, v.id", ConfirmationResult::fromResultSet);
  }

  @Override
  DomConfirmation read(ResultSet rs) throws SQLException {
    return new DomConfirmation(rs);
  }

  /**
   * Binds person_id.
   */
  @Override
  void setOwnParameters(CallableStatement cs, int i, DomConfirmation event) throws SQLException {
    cs.setObject(i, event.getPersonId(), Types.INTEGER);
  }
}
