package eelk.koguja.dao;

import eelk.koguja.model.DomBaptism;
import eelk.koguja.model.DomPerson;
import eelk.koguja.search.BaptismExpression;
import eelk.koguja.search.BaptismResult;
import eelk.koguja.search.EventResult;

import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Baptisms of the congregations in which the logged-in user has a right: the view v_my_baptisms,
 * the functions create_baptism and modify_baptism.
 */
public class MBaptism extends MEvent<DomBaptism, BaptismExpression, BaptismResult> {

  private static MBaptism theInstance;

  private MBaptism() {
    super("baptism", 2);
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
    return instance().getLatest("person_id = ?", personId);
  }

  /**
   * A baptism on the date (within its fuzzy range) of the person or of no person yet, to which the
   * person can be attached; the person's own first.
   * @return the baptism, or null
   */
  public static DomBaptism getBaptismForPerson(Date eventDate, DomPerson person)
      throws SQLException {
    return instance().getOnDate(eventDate, "person_id", person.getId());
  }

  /**
   * True when the baptism was changed or deleted in the database since it was read.
   */
  public static boolean isDirty(DomBaptism event) throws SQLException {
    return EventSql.isDirty("v_my_baptisms", event);
  }

  /**
   * The baptisms matching the expression's set criteria, by event date.
   */
  @Override
  public List<BaptismResult> search(BaptismExpression e) throws SQLException {
    EventSql q = query(e, EventResult.getFields());
    q.addPerson(e, "v.event_date");
    return q.run("v.event_date, v.id", BaptismResult::fromResultSet);
  }

  @Override
  DomBaptism read(ResultSet rs) throws SQLException {
    return new DomBaptism(rs);
  }

  /**
   * Binds person_id, is_god_father.
   */
  @Override
  void setOwnParameters(CallableStatement cs, int i, DomBaptism event) throws SQLException {
    cs.setObject(i++, event.getPersonId(), Types.INTEGER);
    cs.setBoolean(i++, event.getIsGodFather());
  }
}
