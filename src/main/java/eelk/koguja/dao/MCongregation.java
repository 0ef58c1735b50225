package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomCongregation;
import eelk.koguja.model.DomNamedObject;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.CongregationExpression;
import eelk.koguja.search.CongregationResult;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Congregations: every congregation through v_congregations, the logged-in user's through
 * v_my_congregations; and the deaneries.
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
    PreparedStatement ps = Session.prepareStatement("SELECT * FROM v_my_congregations ORDER BY name");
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
   * Every deanery (id, name), by name.
   */
  public static List<DomNamedObject> listDeaneries() throws SQLException {
    PreparedStatement ps = Session.prepareStatement("SELECT id, name FROM deaneries ORDER BY name");
    ResultSet rs = ps.executeQuery();
    List<DomNamedObject> lst = new ArrayList<DomNamedObject>();
    while (rs.next()) {
      lst.add(new DomNamedObject(rs, null) {});
    }
    rs.close();
    ps.close();
    return lst;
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
    if (result == null) {
      throw new ObjectNotFound(objectID);
    }
    return result;
  }

  @Override
  public void modify(DomCongregation object) throws SQLException {
  }

  @Override
  public void delete(int objectID) throws SQLException, ObjectNotFound {
  }

  @Override
  public List<CongregationResult> search(CongregationExpression expression) throws SQLException {
    return null;
  }
}
