package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomDeanery;
import eelk.koguja.model.DomDonationIntendedUse;
import eelk.koguja.model.DomDonationType;
import eelk.koguja.model.DomGroupName;
import eelk.koguja.model.DomNamedObject;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.Expression;
import eelk.koguja.search.Result;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * A list of names (a table with id and name, read through its view v_&lt;table&gt;), written
 * through set_name, which checks the rights (db/30_admin.sql).
 */
public class MNameList<D extends DomNamedObject> extends Model<D, Expression, Result> {

  public static final MNameList<DomGroupName> GROUP_NAMES =
      new MNameList<>("group_names", false, DomGroupName::new);
  public static final MNameList<DomDonationType> DONATION_TYPES =
      new MNameList<>("donation_types", false, DomDonationType::new);
  /** The current congregation's intended uses. */
  public static final MNameList<DomDonationIntendedUse> INTENDED_USES =
      new MNameList<>("donation_intended_uses", true, DomDonationIntendedUse::new);
  /** Read only. */
  public static final MNameList<DomDeanery> DEANERIES =
      new MNameList<>("deaneries", false, DomDeanery::new);

  private final String table;
  private final boolean ofCongregation;
  private final Supplier<D> factory;

  private MNameList(String table, boolean ofCongregation, Supplier<D> factory) {
    this.table = table;
    this.ofCongregation = ofCongregation;
    this.factory = factory;
  }

  /**
   * The rows by name; a congregation's list only the current congregation's.
   */
  public List<D> list() throws SQLException {
    return read((ofCongregation ? " WHERE congregation_id = ?" : "") + " ORDER BY name, id",
        ofCongregation ? Session.congregation().getId() : null);
  }

  private List<D> read(String where, Integer param) throws SQLException {
    PreparedStatement ps = Session.prepareStatement("SELECT id, name FROM v_" + table + where);
    if (param != null) {
      ps.setInt(1, param);
    }
    ResultSet rs = ps.executeQuery();
    List<D> lst = new ArrayList<D>();
    while (rs.next()) {
      D d = factory.get();
      d.setId(rs.getInt("id"));
      d.setName(rs.getString("name"));
      lst.add(d);
    }
    rs.close();
    ps.close();
    return lst;
  }

  /**
   * Runs set_name on the table: adds (null id), renames or (null name) deletes a row. A new row of a
   * congregation's list belongs to the current congregation.
   * @return the row's id
   */
  static int set(String table, Integer id, String name) throws SQLException {
    CallableStatement cs = Session.prepareCall("{? = call set_name(?, ?, ?, ?)}");
    cs.registerOutParameter(1, Types.INTEGER);
    cs.setString(2, table);
    cs.setObject(3, id, Types.INTEGER);
    cs.setString(4, name);
    cs.setInt(5, Session.congregation().getId());
    cs.execute();
    int result = cs.getInt(1);
    cs.close();
    return result;
  }

  /**
   * Sets the new id on the object too.
   */
  @Override
  public int create(D object) throws SQLException {
    object.setId(set(table, null, object.getName()));
    return object.getId();
  }

  @Override
  public D get(int objectID) throws SQLException, ObjectNotFound {
    List<D> lst = read(" WHERE id = ?", objectID);
    if (lst.isEmpty()) {
      throw new ObjectNotFound(objectID);
    }
    return lst.get(0);
  }

  @Override
  public void modify(D object) throws SQLException {
    set(table, object.getId(), object.getName());
  }

  @Override
  public void delete(int objectID) throws SQLException {
    set(table, objectID, null);
  }

  @Override
  public List<Result> search(Expression expression) throws SQLException {
    return null;
  }
}
