/*
 * Reads attributes straight from v_attributes and sends every write through MNameList.set on the
 * "attributes" list. Create, rename and delete differ only in which argument is null. One instance
 * is made on the first instance() call and then reused, while listAttributes is static and needs
 * none.
 */
package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomAttribute;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.AttributeExpression;
import eelk.koguja.search.AttributeResult;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Person attributes ("extra info", v_attributes); a person's ones are MPerson.getAttributes.
 */
public class MAttribute extends Model<DomAttribute, AttributeExpression, AttributeResult> {

  private static MAttribute theInstance;

  private MAttribute() {
  }

  public static MAttribute instance() {
    if (theInstance == null) {
      theInstance = new MAttribute();
    }
    return theInstance;
  }

  /**
   * Every attribute, always in the same order (by name, then id).
   */
  public static List<DomAttribute> listAttributes() throws SQLException {
    // Sorting by id after name keeps attributes with equal names in the same order from call to
    // call.
    PreparedStatement ps = Session.prepareStatement("SELECT id, name FROM v_attributes ORDER BY name, id");
    ResultSet rs = ps.executeQuery();
    List<DomAttribute> lst = new ArrayList<DomAttribute>();
    while (rs.next()) {
      lst.add(new DomAttribute(rs));
    }
    rs.close();
    ps.close();
    return lst;
  }

  @Override
  public int create(DomAttribute object) throws SQLException {
    // A null id asks MNameList.set for a new entry, and the int it returns is passed back as the
    // create result.
    return MNameList.set("attributes", null, object.getName());
  }

  @Override
  public DomAttribute get(int objectID) throws SQLException, ObjectNotFound {
    DomAttribute result = null;
    PreparedStatement ps = Session.prepareStatement("SELECT id, name FROM v_attributes WHERE id = ?");
    ps.setInt(1, objectID);
    ResultSet rs = ps.executeQuery();
    if (rs.next()) {
      result = new DomAttribute(rs);
    }
    rs.close();
    ps.close();
    // The result set and statement are closed before this check, so a missing id throws without
    // leaving them open.
    if (result == null) {
      throw new ObjectNotFound(objectID);
    }
    return result;
  }

  @Override
  public void modify(DomAttribute object) throws SQLException {
    MNameList.set("attributes", object.getId(), object.getName());
  }

  @Override
  public void delete(int objectID) throws SQLException, ObjectNotFound {
    // A null name together with the id is the delete request to MNameList.set.
    MNameList.set("attributes", objectID, null);
  }

  @Override
  public List<AttributeResult> search(AttributeExpression expression) throws SQLException {
    return null;
  }
}
