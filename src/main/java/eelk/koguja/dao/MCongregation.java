/*
 * Reads congregations in two scopes: the list methods choose the view (every congregation or only
 * the logged-in user's) and share one query helper, while get always reads the full view. Changes
 * go through the database function modify_congregation, which takes the id and three editable
 * fields. One instance is made on the first instance() call and then reused.
 */
package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomCongregation;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.CongregationExpression;
import eelk.koguja.search.CongregationResult;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Congregations: every congregation through v_congregations, the logged-in user's through
 * v_my_congregations.
 */
public class MCongregation extends Model<DomCongregation, CongregationExpression, CongregationResult> {

  private static MCongregation theInstance;

  private MCongregation() {
  }

  public static MCongregation instance() {
    if (theInstance == null) {
      theInstance = new MCongregation();
    }
    return theInstance;
  }

  /**
   * The congregations the logged-in user has a right in, by name.
   */
  public static List<DomCongregation> listMyCongregations() throws SQLException {
    return list("v_my_congregations");
  }

  /**
   * The view name is pasted into the SQL text rather than bound, so callers pass only view names.
   * Rows are ordered by name alone, so congregations with equal names have no fixed order.
   */
  private static List<DomCongregation> list(String view) throws SQLException {
    PreparedStatement ps = Session.prepareStatement("SELECT * FROM " + view + " ORDER BY name");
    ResultSet rs = ps.executeQuery();
    List<DomCongregation> lst = new ArrayList<DomCongregation>();
    while (rs.next()) {
      lst.add(new DomCongregation(rs));
    }
    rs.close();
    ps.close();
    return lst;
  }

  /**
   * Every congregation, by name.
   */
  public static List<DomCongregation> listCongregations() throws SQLException {
    return list("v_congregations");
  }

  @Override
  public int create(DomCongregation object) throws SQLException {
    return 0;
  }

  /**
   * Any congregation, not only the user's.
   */
  @Override
  public DomCongregation get(int objectID) throws SQLException, ObjectNotFound {
    DomCongregation result = null;
    PreparedStatement ps = Session.prepareStatement("SELECT * FROM v_congregations WHERE id = ?");
    ps.setInt(1, objectID);
    ResultSet rs = ps.executeQuery();
    if (rs.next()) {
      result = new DomCongregation(rs);
    }
    rs.close();
    ps.close();
    // A missing id throws ObjectNotFound after the statement is closed, instead of returning null.
    if (result == null) {
      throw new ObjectNotFound(objectID);
    }
    return result;
  }

  /**
   * Saves the deanery, e-mail and address (superuser only).
   */
  @Override
  public void modify(DomCongregation object) throws SQLException {
    CallableStatement cs = Session.prepareCall("{call modify_congregation(?, ?, ?, ?)}");
    cs.setInt(1, object.getId());
    // setObject with Types.INTEGER lets a null deanery id, and below a null address id, reach the
    // function as SQL NULL.
    cs.setObject(2, object.getDeaneryId(), Types.INTEGER);
    cs.setString(3, object.getEMail());
    cs.setObject(4, object.getAddressId(), Types.INTEGER);
    cs.execute();
    cs.close();
  }

  @Override
  public void delete(int objectID) throws SQLException, ObjectNotFound {
  }

  @Override
  public List<CongregationResult> search(CongregationExpression expression) throws SQLException {
    return null;
  }
}
