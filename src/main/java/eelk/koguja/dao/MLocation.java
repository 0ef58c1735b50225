/*
 * Lists the locations of the session's current congregation as DomLocation objects.
 * listCurrentCongLocations runs a parameterised query on the v_locations view, filtered by the id
 * of Session.congregation(), and hands the open cursor to fromResultSet, which builds one object
 * per row. The statement and cursor are closed before the list is returned.
 */
package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomLocation;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.Util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MLocation extends Model<Object, Object, Object>{
	
	/**
	 * Created on the first call to instance() and reused after that.
	 */
	private static MLocation theInstance;
	
	private MLocation(){
		
	}
	
	/**
	 * Needs a current congregation in Session; a congregation without locations gives an empty
	 * list.
	 */
	public static List<DomLocation> listCurrentCongLocations() throws SQLException{
		final String sql = "SELECT id, name FROM v_locations WHERE congregation_id = ?";
		PreparedStatement ps = Session.prepareStatement(sql);
		ps.setInt(1, Session.congregation().getId());
		ResultSet rs = ps.executeQuery();
		// The field set names exactly the two columns selected above.
		List<DomLocation> lst = fromResultSet(rs, Util.createStringSet("id", "name"));
		rs.close();
		ps.close();
		return lst;
	}
	
	/**
	 * Reads from the cursor's current position until next() returns false, so an empty cursor
	 * gives an empty list; the caller keeps ownership of rs and closes it.
	 */
	public static List<DomLocation> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException{
		List<DomLocation> result = new ArrayList<DomLocation>(); 
		while (rs.next())
			result.add(new DomLocation(rs, fields));
		return result;
	}
	
	public static MLocation instance(){
		if (theInstance == null){
			theInstance = new MLocation();
		}
		return theInstance;
	}

	@Override
	public int create(Object object) throws SQLException {
		return 0;
	}

	@Override
	public Object get(int objectID) throws SQLException, ObjectNotFound {
		return null;
	}

	@Override
	public void modify(Object object) throws SQLException {
		
	}

	@Override
	public void delete(int objectID) throws SQLException, ObjectNotFound {
		
	}

	@Override
	public List<Object> search(Object expression) throws SQLException {
		return null;
	}

}
