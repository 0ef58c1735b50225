/*
 * Reads nationalities from the v_nationalities view. listNationalities fetches id and name of
 * every row for use as a list, and get loads one full row by id or throws ObjectNotFound. Both use
 * statements prepared by Session and close the cursor and statement before returning.
 * fromResultSet turns a cursor into DomNationality objects, and one shared instance is created on
 * the first call to instance().
 */
package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomNationality;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.NationalityExpression;
import eelk.koguja.search.NationalityResult;
import eelk.koguja.util.Util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MNationality extends Model<DomNationality, NationalityExpression, NationalityResult>{
	
	private static MNationality theInstance;
	
	private MNationality(){
		
	}
	
	public static MNationality instance(){
		if (theInstance == null){
			theInstance = new MNationality();
		}
		return theInstance;
	}
	
	public static List<DomNationality> listNationalities() throws SQLException{
		final String sql = "SELECT id, name FROM v_nationalities";
		PreparedStatement ps = Session.prepareStatement(sql);
		ResultSet rs = ps.executeQuery();
		// Only id and name are selected, so the field set names just those two columns.
		List<DomNationality> lst = fromResultSet(rs, Util.createStringSet("id", "name"));
		rs.close();
		ps.close();
		return lst;
	}
	
	/**
	 * Consumes the cursor to its end without closing it; the caller closes rs afterwards.
	 */
	public static List<DomNationality> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException{
		List<DomNationality> result = new ArrayList<DomNationality>(); 
		while (rs.next())
			result.add(new DomNationality(rs, fields));
		return result;
	}

	@Override
	public int create(DomNationality object) throws SQLException {
		return 0;
	}

	@Override
	public DomNationality get(int objectID) throws SQLException,
			ObjectNotFound {
		// Stays null when no row matches, which selects the ObjectNotFound branch below.
		DomNationality result = null;
		final String sql = "SELECT * FROM v_nationalities WHERE id = ?";
		PreparedStatement ps = Session.prepareStatement(sql);
		ps.setInt(1, objectID);
		ResultSet rs = ps.executeQuery();
		// Only the first matching row is read, since ids are looked up one at a time.
		if (rs.next())
			result = new DomNationality(rs);
		rs.close();
		ps.close();
		// The cursor and statement are closed before the throw, so a missing id does not leave
		// them open.
		if (result == null)
			throw new ObjectNotFound(objectID);
		return result;
	}

	@Override
	public void modify(DomNationality object) throws SQLException {
		
	}

	@Override
	public void delete(int objectID) throws SQLException, ObjectNotFound {
		
	}

	@Override
	public List<NationalityResult> search(NationalityExpression expression)
			throws SQLException {
		return null;
	}

}
