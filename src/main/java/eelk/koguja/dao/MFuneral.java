package eelk.koguja.dao;

import eelk.koguja.model.DomFuneral;
import eelk.koguja.model.DomPerson;
import eelk.koguja.search.FuneralExpression;
import eelk.koguja.search.FuneralResult;
import eelk.koguja.search.EventResult;

import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Funerals of the congregations in which the logged-in user has a right: the view v_my_funerals,
 * the functions create_funeral and modify_funeral.
 */
public class MFuneral extends MEvent<DomFuneral, FuneralExpression, FuneralResult> {

  private static MFuneral theInstance;

  private MFuneral() {
    super("funeral", 6);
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
    return instance().getLatest("person_id = ?", personId);
  }

  /**
   * A funeral on the date (within its fuzzy range) of the person or of no person yet, to which the
   * person can be attached; the person's own first.
   * @return the funeral, or null
   */
  public static DomFuneral getFuneralForPerson(Date eventDate, DomPerson person)
      throws SQLException {
    return instance().getOnDate(eventDate, "person_id", person.getId());
  }

  /**
   * True when the funeral was changed or deleted in the database since it was read.
   */
  public static boolean isDirty(DomFuneral event) throws SQLException {
    return EventSql.isDirty("v_my_funerals", event);
  }

  /**
   * The funerals matching the expression's set criteria, by event date.
   */
  @Override
  public List<FuneralResult> search(FuneralExpression e) throws SQLException {
    EventSql q = query(e, EventResult.getFields());
    q.addPerson(e, "v.event_date");
    return q.run("v.event_date, v.id", FuneralResult::fromResultSet);
  }

  @Override
  DomFuneral read(ResultSet rs) throws SQLException {
    return new DomFuneral(rs);
  }

  /**
   * Binds person_id, death_date, death_place, death_cert_no, burial_permission and is_reburial.
   */
  @Override
  void setOwnParameters(CallableStatement cs, int i, DomFuneral event) throws SQLException {
    cs.setObject(i++, event.getPersonId(), Types.INTEGER);
    cs.setDate(i++, event.getDeathDate());
    cs.setString(i++, event.getDeathPlace());
    cs.setString(i++, event.getDeathCertNo());
    cs.setBoolean(i++, event.getBurialPermission());
    cs.setBoolean(i++, event.getIsReburial());
  }
}
