package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomWedding;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.WeddingExpression;
import eelk.koguja.search.WeddingResult;

import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Weddings of the congregations in which the logged-in user has a right. Reads go through the
 * view v_my_weddings, writes through the functions create_wedding, modify_wedding and
 * delete_wedding.
 */
public class MWedding extends Model<DomWedding, WeddingExpression, WeddingResult> {

  private static MWedding theInstance;

  private MWedding() {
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
    return getOne("SELECT * FROM v_my_weddings WHERE bride_id = ? OR groom_id = ?"
        + " ORDER BY event_date DESC NULLS LAST, id DESC LIMIT 1", personId, personId);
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
    return getOne("SELECT * FROM v_my_weddings"
        + " WHERE ? BETWEEN event_date AND coalesce(event_fuzzy_date, event_date)"
        + " AND (" + spouse + " = ? OR " + spouse + " IS NULL)"
        + " ORDER BY " + spouse + " NULLS LAST, id LIMIT 1",
        eventDate, person.getId());
  }

  /**
   * True when the wedding was changed or deleted in the database since it was read.
   */
  public static boolean isDirty(DomWedding wedding) throws SQLException {
    return EventSql.isDirty("v_my_weddings", wedding);
  }

  /**
   * Creates the wedding in its congregation (the session's when it has none).
   * @return the new id, also set on the wedding
   */
  @Override
  public int create(DomWedding wedding) throws SQLException {
    CallableStatement cs = Session.prepareCall("{? = call create_wedding("
        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
    cs.registerOutParameter(1, Types.INTEGER);
    setParameters(cs, 2, wedding);
    cs.execute();
    wedding.setId(cs.getInt(1));
    cs.close();
    return wedding.getId();
  }

  @Override
  public DomWedding get(int objectID) throws SQLException, ObjectNotFound {
    DomWedding result = getOne("SELECT * FROM v_my_weddings WHERE id = ?", objectID);
    if (result == null) {
      throw new ObjectNotFound(objectID);
    }
    return result;
  }

  @Override
  public void modify(DomWedding wedding) throws SQLException {
    CallableStatement cs = Session.prepareCall("{call modify_wedding(?, "
        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
    cs.setInt(1, wedding.getId());
    setParameters(cs, 2, wedding);
    cs.execute();
    cs.close();
  }

  @Override
  public void delete(int objectID) throws SQLException, ObjectNotFound {
    EventSql.call("{call delete_wedding(?)}", objectID);
  }

  /**
   * The weddings matching the expression's set criteria, by event date.
   */
  @Override
  public List<WeddingResult> search(WeddingExpression e) throws SQLException {
    EventSql q = new EventSql("SELECT " + WeddingResult.getFields() + " FROM v_my_weddings v");
    q.addEvent(e, "weddings_participants", "wedding_id");
    q.addNames("v.bride_", e.brideLastName.getValue(), e.brideFirstName.getValue(), e.brideBirthDate.getValue());
    q.addNames("v.groom_", e.groomLastName.getValue(), e.groomFirstName.getValue(), e.groomBirthDate.getValue());
    return q.run("v.event_date, v.id", WeddingResult::fromResultSet);
  }

  /**
   * Binds the event parameters and then the wedding's own, in the order of create_wedding, from
   * index i on.
   */
  private static void setParameters(CallableStatement cs, int i, DomWedding w) throws SQLException {
    i = EventSql.setEventParameters(cs, i, w);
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

  /**
   * @return the first row of the query with the parameters, or null
   */
  private static DomWedding getOne(String sql, Object... params) throws SQLException {
    PreparedStatement ps = Session.prepareStatement(sql);
    for (int i = 0; i < params.length; i++) {
      ps.setObject(i + 1, params[i]);
    }
    ResultSet rs = ps.executeQuery();
    DomWedding result = rs.next() ? new DomWedding(rs) : null;
    rs.close();
    ps.close();
    return result;
  }
}
