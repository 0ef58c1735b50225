/*
 * Reads citizenships from v_citizenships, either the whole list for choosing one or a single row
 * by id, and turns each row into a DomCitizenship. One instance is made on the first instance()
 * call and then reused, while listCitizenships is static and works without it.
 */
package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomCitizenship;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.CitizenshipExpression;
import eelk.koguja.search.CitizenshipResult;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Citizenships (v_citizenships); a person's one is MPerson.getCitizenshipId.
 */
public class MCitizenship extends Model<DomCitizenship, CitizenshipExpression, CitizenshipResult> {

  private static MCitizenship theInstance;

  private MCitizenship() {
  }

  public static MCitizenship instance() {
    if (theInstance == null) {
      theInstance = new MCitizenship();
    }
    return theInstance;
  }

  /**
   * Every citizenship, by name.
   */
  public static List<DomCitizenship> listCitizenships() throws SQLException {
    // Ordering by id after name gives rows with the same name a stable order.
    PreparedStatement ps = Session.prepareStatement("SELECT * FROM v_citizenships ORDER BY name, id");
    ResultSet rs = ps.executeQuery();
    List<DomCitizenship> lst = new ArrayList<DomCitizenship>();
    while (rs.next()) {
      lst.add(new DomCitizenship(rs));
    }
    rs.close();
    ps.close();
    return lst;
  }

  @Override
  public int create(DomCitizenship object) throws SQLException {
    return 0;
  }

  @Override
  public DomCitizenship get(int objectID) throws SQLException, ObjectNotFound {
    DomCitizenship result = null;
    PreparedStatement ps = Session.prepareStatement("SELECT * FROM v_citizenships WHERE id = ?");
    ps.setInt(1, objectID);
    ResultSet rs = ps.executeQuery();
    if (rs.next()) {
      result = new DomCitizenship(rs);
    }
    rs.close();
    ps.close();
    // When no row has the id, for example because the citizenship was deleted, the method throws
    // ObjectNotFound carrying that id rather than returning null; the statement is already closed.
    if (result == null) {
      throw new ObjectNotFound(objectID);
    }
    return result;
  }

  @Override
  public void modify(DomCitizenship object) throws SQLException {
  }

  @Override
  public void delete(int objectID) throws SQLException, ObjectNotFound {
  }

  @Override
  public List<CitizenshipResult> search(CitizenshipExpression expression) throws SQLException {
    return null;
  }
}
