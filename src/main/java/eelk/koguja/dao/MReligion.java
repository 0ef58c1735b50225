/*
 * Reads religions from the v_religions view. listNamesOfReligions fetches id and name of every
 * row, while get loads one full row by id and throws ObjectNotFound when there is none.
 * fromResultSet turns a cursor into DomReligion objects, and one shared instance is created on the
 * first call to instance().
 */
package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomReligion;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.ReligionExpression;
import eelk.koguja.search.ReligionResult;
import eelk.koguja.util.Util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MReligion extends Model<DomReligion, ReligionExpression, ReligionResult> {

	private static MReligion theInstance;
	
	private MReligion(){
		
	}
	
	public static MReligion instance(){
		if (theInstance == null){
			theInstance = new MReligion();
		}
		return theInstance;
	}
	
	public static List<DomReligion> listNamesOfReligions() throws SQLException{
		final String sql = "SELECT id, name FROM v_religions";
		PreparedStatement ps = Session.prepareStatement(sql);
		ResultSet rs = ps.executeQuery();
		// Only id and name are selected, so the field set names just those two columns.
		List<DomReligion> lst = fromResultSet(rs, Util.createStringSet("id", "name"));
		rs.close();
		ps.close();
		return lst;
	}
	
	/**
	 * Consumes the cursor to its end without closing it; the caller closes rs afterwards.
	 */
	public static List<DomReligion> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException{
		List<DomReligion> result = new ArrayList<DomReligion>(); 
		while (rs.next())
			result.add(new DomReligion(rs, fields));
		return result;
	}

	@Override
	public int create(DomReligion object) throws SQLException {
		return 0;
	}

	@Override
	public DomReligion get(int objectID) throws SQLException, ObjectNotFound {
		// Stays null when no row matches, which selects the ObjectNotFound branch below.
		DomReligion result = null;
		final String sql = "SELECT * FROM v_religions WHERE id = ?";
		PreparedStatement ps = Session.prepareStatement(sql);
		ps.setInt(1, objectID);
		ResultSet rs = ps.executeQuery();
		if (rs.next())
			result = new DomReligion(rs);
		rs.close();
		ps.close();
		// Closing comes before the throw, so a missing id does not leave the statement open.
		if (result == null)
			throw new ObjectNotFound(objectID);
		return result;
	}

	@Override
	public void modify(DomReligion object) throws SQLException {

	}

	@Override
	public void delete(int objectID) throws SQLException, ObjectNotFound {

	}

	@Override
	public List<ReligionResult> search(ReligionExpression expression)
			throws SQLException {
		return null;
	}

}
