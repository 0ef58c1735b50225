/*
 * Looks up a single event place by id in v_locations through one lazily created shared instance.
 * get copies the first matching row into a DomEventLocation, closes the result set and the
 * statement, and only then checks whether anything was found.
 */
package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomEventLocation;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.EventLocationExpression;
import eelk.koguja.search.EventLocationResult;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Event places by id, for the "place" search criterion: the same rows of v_locations that
 * MLocation lists for the current congregation.
 */
public class MEventLocation extends Model<DomEventLocation, EventLocationExpression, EventLocationResult> {

  private static MEventLocation theInstance;

  private MEventLocation() {
  }

  /**
   * Builds the instance on the first call and returns that same object afterwards; nothing locks
   * around the null check.
   */
  public static MEventLocation instance() {
    if (theInstance == null) {
      theInstance = new MEventLocation();
    }
    return theInstance;
  }

  @Override
  public int create(DomEventLocation object) throws SQLException {
    return 0;
  }

  @Override
  public DomEventLocation get(int objectID) throws SQLException, ObjectNotFound {
    DomEventLocation result = null;
    PreparedStatement ps = Session.prepareStatement("SELECT * FROM v_locations WHERE id = ?");
    ps.setInt(1, objectID);
    ResultSet rs = ps.executeQuery();
    // Only the first row is read; an id the view does not return leaves result null.
    if (rs.next()) {
      result = new DomEventLocation(rs);
    }
    rs.close();
    ps.close();
    // The missing row is reported as ObjectNotFound after both JDBC objects are closed, so nothing
    // is left open on that path.
    if (result == null) {
      throw new ObjectNotFound(objectID);
    }
    return result;
  }

  @Override
  public void modify(DomEventLocation object) throws SQLException {
  }

  @Override
  public void delete(int objectID) throws SQLException, ObjectNotFound {
  }

  @Override
  public List<EventLocationResult> search(EventLocationExpression expression) throws SQLException {
    return null;
  }
}
