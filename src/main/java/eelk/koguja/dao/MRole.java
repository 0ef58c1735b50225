/*
 * Maintains roles through the create_role, modify_role and delete_role database functions and
 * lists them from the v_roles view. listRoles selects id and name and hands the cursor to
 * fromResultSet, which builds one DomRole per row. Each write call registers an integer result as
 * its first parameter. One shared instance comes from instance().
 */
package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomRole;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.RoleExpression;
import eelk.koguja.search.RoleResult;
import eelk.koguja.util.Util;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MRole extends Model<DomRole, RoleExpression, RoleResult> {

	private static MRole theInstance;
	
	private MRole(){
		
	}
	
	public static MRole instance(){
		if (theInstance == null){
			theInstance = new MRole();
		}
		return theInstance;
	}
	
	public static List<DomRole> listRoles() throws SQLException{
		final String sql = "SELECT id, name FROM v_roles";
		PreparedStatement ps = Session.prepareStatement(sql);
		ResultSet rs = ps.executeQuery();
		// Only id and name are selected, so the field set names just those two columns.
		List<DomRole> lst = fromResultSet(rs, Util.createStringSet("id", "name"));
		rs.close();
		ps.close();
		return lst;
	}
	
	public static List<DomRole> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException{
		List<DomRole> result = new ArrayList<DomRole>(); 
		while (rs.next())
			result.add(new DomRole(rs, fields));
		return result;
	}

	@Override
	public int create(DomRole object) throws SQLException {
		// Only the name is sent; the new id comes back as the function result.
		final String sql = "{? = call create_role(?)}";
		CallableStatement cs = Session.prepareCall(sql);
		cs.registerOutParameter(1, Types.INTEGER);
		cs.setString(2, object.getName());
		cs.execute();
		// JDBC getInt returns 0 when the function returns SQL NULL.
		int id = cs.getInt(1);
		cs.close();
		return id;
	}

	@Override
	public DomRole get(int objectID) throws SQLException, ObjectNotFound {
		return null;
	}

	@Override
	public void modify(DomRole object) throws SQLException {
		final String sql = "{? = call modify_role(?,?)}";
		CallableStatement cs = Session.prepareCall(sql);
		cs.registerOutParameter(1, Types.INTEGER);
		// setObject with Types.INTEGER sends a null id as SQL NULL instead of failing on unboxing.
		cs.setObject(2, object.getId(), Types.INTEGER);
		cs.setString(3, object.getName());
		cs.execute();
		cs.close();
	}

	@Override
	public void delete(int objectID) throws SQLException, ObjectNotFound {
		final String sql = "{? = call delete_role(?)}";
		CallableStatement cs = Session.prepareCall(sql);
		cs.registerOutParameter(1, Types.INTEGER);
		// The integer result is registered because the call is written as a function call with a
		// result placeholder.
		cs.setObject(2, objectID, Types.INTEGER);
		cs.execute();
		cs.close();
	}

	@Override
	public List<RoleResult> search(RoleExpression expression)
			throws SQLException {
		return null;
	}

}
