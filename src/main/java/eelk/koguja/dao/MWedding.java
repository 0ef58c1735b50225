package eelk.koguja.dao;

import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomWedding;
import eelk.koguja.search.WeddingExpression;
import eelk.koguja.search.WeddingResult;

import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Weddings of the congregations in which the logged-in user has a right: the view v_my_weddings,
 * the functions create_wedding and modify_wedding.
 */
public class MWedding extends MEvent<DomWedding, WeddingExpression, WeddingResult> {

  private static MWedding theInstance;

  private MWedding() {
    super("wedding", 14);
  }

  public static MWedding instance() {
    if (theInstance == null) {
      theInstance = new MWedding();
    }
    return theInstance;
  }

  /**
   * @return the latest wedding of the person as bride or groom, or null
   */
  public static DomWedding getWeddingForPerson(int personId) throws SQLException {
    return instance().getLatest("bride_id = ? OR groom_id = ?", personId, personId);
  }

  /**
   * A wedding on the date (within its fuzzy range) whose groom (for a man, sex 0) or bride (for
   * anyone else) is the person or nobody yet, so that the person can be attached; the person's
   * own first.
   * @return the wedding, or null
   */
  public static DomWedding getWeddingForPerson(Date eventDate, DomPerson person)
      throws SQLException {
    String spouse = person.getSex() != null && person.getSex() == 0 ? "groom_id" : "bride_id";
    return instance().getOnDate(eventDate, spouse, person.getId());
  }

  /**
   * True when the wedding was changed or deleted in the database since it was read.
   */
  public static boolean isDirty(DomWedding wedding) throws SQLException {
    return EventSql.isDirty("v_my_weddings", wedding);
  }

  /**
   * The weddings matching the expression's set criteria, by event date.
   */
  @Override
  public List<WeddingResult> search(WeddingExpression e) throws SQLException {
    EventSql q = query(e, WeddingResult.getFields());
    q.addNames("v.bride_", e.brideLastName.getValue(), e.brideFirstName.getValue(), e.brideBirthDate.getValue());
    q.addNames("v.groom_", e.groomLastName.getValue(), e.groomFirstName.getValue(), e.groomBirthDate.getValue());
    return q.run("v.event_date, v.id", WeddingResult::fromResultSet);
  }

  @Override
  DomWedding read(ResultSet rs) throws SQLException {
    return new DomWedding(rs);
  }

  /**
   * Binds the wedding's own parameters in the order of create_wedding.
   */
  @Override
  void setOwnParameters(CallableStatement cs, int i, DomWedding w) throws SQLException {
    cs.setObject(i++, w.getBrideId(), Types.INTEGER);
    cs.setObject(i++, w.getGroomId(), Types.INTEGER);
    cs.setBoolean(i++, w.isMarriageRegistered());
    cs.setBoolean(i++, w.isMarriageConvetionVerified());
    cs.setDate(i++, w.getRegistrationDate());
    cs.setString(i++, w.getRegistrationPlace());
    cs.setString(i++, w.getCertNo());
    cs.setString(i++, w.getLegitimation());
    cs.setString(i++, w.getComment());
    cs.setString(i++, w.getCongregationAfterWed());
    cs.setString(i++, w.getBridePreviousCongregation());
    cs.setString(i++, w.getGroomPreviousCongregation());
    cs.setObject(i++, w.getBridePrewedMaritalStatus(), Types.INTEGER);
    cs.setObject(i++, w.getGroomPrewedMaritalStatus(), Types.INTEGER);
  }
}
