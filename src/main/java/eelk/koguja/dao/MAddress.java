package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomAddress;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.AddressExpression;
import eelk.koguja.search.AddressResult;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Addresses (v_address), which persons are linked to through MPersonAddress.
 */
public class MAddress extends Model<DomAddress, AddressExpression, AddressResult> {

  private static MAddress theInstance;

  private MAddress() {
  }

  public static MAddress instance() {
    if (theInstance == null) {
      theInstance = new MAddress();
    }
    return theInstance;
  }

  /**
   * @return how many person links use the address
   */
  public int getAddressUsedCount(int addressId) throws SQLException {
    PreparedStatement ps = Session.prepareStatement(
        "SELECT count(*) FROM v_persons_address WHERE address_id = ?");
    ps.setInt(1, addressId);
    ResultSet rs = ps.executeQuery();
    rs.next();
    int count = rs.getInt(1);
    rs.close();
    ps.close();
    return count;
  }

  /**
   * Saves a new address as the current congregation.
   * @return the new id, also set on the address
   */
  @Override
  public int create(DomAddress object) throws SQLException {
    CallableStatement cs = Session.prepareCall("{? = call create_address(?, ?, ?, ?, ?, ?, ?, ?, ?)}");
    cs.registerOutParameter(1, Types.INTEGER);
    cs.setInt(2, Session.congregation().getId());
    setAddressParameters(cs, 3, object);
    cs.execute();
    object.setId(cs.getInt(1));
    cs.close();
    return object.getId();
  }

  @Override
  public DomAddress get(int objectID) throws SQLException, ObjectNotFound {
    DomAddress result = null;
    PreparedStatement ps = Session.prepareStatement("SELECT * FROM v_address WHERE id = ?");
    ps.setInt(1, objectID);
    ResultSet rs = ps.executeQuery();
    if (rs.next()) {
      result = new DomAddress(rs);
    }
    rs.close();
    ps.close();
    if (result == null) {
      throw new ObjectNotFound(objectID);
    }
    return result;
  }

  /**
   * Saves the address's parts, for every person using it, as the current congregation.
   */
  @Override
  public void modify(DomAddress object) throws SQLException {
    CallableStatement cs = Session.prepareCall("{call modify_address(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
    cs.setInt(1, object.getId());
    cs.setInt(2, Session.congregation().getId());
    setAddressParameters(cs, 3, object);
    cs.execute();
    cs.close();
  }

  /**
   * Deletes the address together with every person's link to it, as the current congregation.
   */
  @Override
  public void delete(int objectID) throws SQLException, ObjectNotFound {
    CallableStatement cs = Session.prepareCall("{call delete_address(?, ?)}");
    cs.setInt(1, objectID);
    cs.setInt(2, Session.congregation().getId());
    cs.execute();
    cs.close();
  }

  @Override
  public List<AddressResult> search(AddressExpression expression) throws SQLException {
    return null;
  }

  /**
   * Binds the parts in the parameter order of create_address and modify_address, from index i on.
   */
  private static void setAddressParameters(CallableStatement cs, int i, DomAddress a) throws SQLException {
    cs.setString(i++, a.getCountry());
    cs.setString(i++, a.getCounty());
    cs.setString(i++, a.getCity());
    cs.setString(i++, a.getStreet());
    cs.setString(i++, a.getHouse());
    cs.setString(i++, a.getPostcode());
    cs.setString(i++, a.getPhoneNum());
    cs.setString(i, a.getComment());
  }
}
