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

  @Override
  public int create(DomAddress object) throws SQLException {
    return 0;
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

  @Override
  public void modify(DomAddress object) throws SQLException {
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
}
