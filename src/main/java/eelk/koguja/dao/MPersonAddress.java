/*
 * Links persons to addresses for a period given by valid-from and valid-to dates, all through
 * stored procedures in the database. create, modify and delete handle one link by its id,
 * modifyAll sets the dates on the links of one address, and changePerson moves links from one
 * person to another. Every call except changePerson also sends the current congregation's id from
 * Session.
 */
package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomPersonAddress;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.PersonAddressExpression;
import eelk.koguja.search.PersonAddressResult;

import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

public class MPersonAddress extends Model<DomPersonAddress, PersonAddressExpression, PersonAddressResult>{
	
	private static MPersonAddress theInstance;
	
	private MPersonAddress(){
		
	}
	
	public static MPersonAddress instance(){
		if (theInstance == null){
			theInstance = new MPersonAddress();
		}
		return theInstance;
	}

	@Override
	public int create(DomPersonAddress address) throws SQLException {
		final String sql = "{? = call create_person_address(?, ?, ?, ?, ?)}";
		CallableStatement cs = Session.prepareCall(sql);
		cs.registerOutParameter(1, Types.INTEGER);
		// A missing person id is sent as SQL NULL instead of being unboxed into setInt.
		if (address.getPersonId() == null)
			cs.setNull(2, Types.INTEGER);
		else
			cs.setInt(2, address.getPersonId());
		cs.setInt(3, address.getAddressId());
		cs.setDate(4, address.getValidFrom());
		cs.setDate(5, address.getValidTo());
		cs.setInt(6, Session.congregation().getId());
		cs.execute();
		address.setId(cs.getObject(1) == null ? -1 : cs.getInt(1));
		cs.close();
		return address.getId();
	}

	@Override
	public DomPersonAddress get(int objectID) throws SQLException,
			ObjectNotFound {
		return null;
	}

	@Override
	public void modify(DomPersonAddress address) throws SQLException {
		String sql = "{call modify_person_address(?, ?, ?, ?, ?)}";
		CallableStatement cs = Session.prepareCall(sql);
		cs.setInt(1, address.getId());
		cs.setDate(2, address.getValidFrom());
		cs.setDate(3, address.getValidTo());
		cs.setInt(4, address.getPersonId());
		cs.setInt(5, Session.congregation().getId());
		cs.execute();
		cs.close();
	}

	@Override
	public void delete(int objectID) throws SQLException {
		final String sql = "{call delete_person_address(?, ?)}";
		CallableStatement cs = Session.prepareCall(sql);
		cs.setInt(1, objectID);
		cs.setInt(2, Session.congregation().getId());
		cs.execute();
		cs.close();
	}
	
	/**
	 * Sends the address id, both dates and the congregation id to modify_persons_addresses in a
	 * single call instead of modifying each link separately.
	 */
	public void modifyAll(int addressId, Date validFrom, Date validTo) throws SQLException{
		final String sql = "{call modify_persons_addresses(?, ?, ?, ?)}";
		CallableStatement cs = Session.prepareCall(sql);
		cs.setInt(1, addressId);
		cs.setDate(2, validFrom);
		cs.setDate(3, validTo);
		cs.setInt(4, Session.congregation().getId());
		cs.execute();
		cs.close();
	}

	
	/**
	 * A SQLException is rethrown, so the caller can tell that the change did not take effect. No
	 * congregation id is sent.
	 */
	public void changePerson(int oldPersonId, int newPersonId) throws SQLException{
		final String sql="{call modify_address_person(?, ?)}";
		try {
			CallableStatement cs = Session.prepareCall(sql);
			cs.setInt(1, oldPersonId);
			cs.setInt(2, newPersonId);
			cs.execute();
			cs.close();
		} catch (SQLException e) {
			throw e;
		}
	}

	@Override
	public List<PersonAddressResult> search(PersonAddressExpression expression)
			throws SQLException {
		return null;
	}

}
