/*
 * Loads the relationship types from the v_relationship_types view as DomRelationshipType objects.
 * listRelationshipTypes is the only method that touches the database; one shared instance comes
 * from instance().
 */
package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomRelationshipType;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.RelationshipTypeExpression;
import eelk.koguja.search.RelationshipTypeResult;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MRelationshipType extends Model<DomRelationshipType, RelationshipTypeExpression, RelationshipTypeResult>{

	/**
	 * Created on the first call to instance() and reused after that.
	 */
	private static MRelationshipType theInstance;

	private MRelationshipType() {

	}

	public static MRelationshipType instance() {
		if (theInstance == null) {
			theInstance = new MRelationshipType();
		}
		return theInstance;
	}
	
	/**
	 * Selects every column and builds each object from the whole row, unlike the lists that pass a
	 * field set. An empty view gives an empty list, and the cursor and statement are closed before
	 * returning.
	 */
	public static List<DomRelationshipType> listRelationshipTypes() throws SQLException{
		final String sql = "SELECT * FROM v_relationship_types";
		PreparedStatement ps = Session.prepareStatement(sql);
		ResultSet rs = ps.executeQuery();
		List<DomRelationshipType> result = new ArrayList<DomRelationshipType>(); 
		while (rs.next())
			result.add(new DomRelationshipType(rs));
		rs.close();
		ps.close();
		return result;
	}
	
	@Override
	public int create(DomRelationshipType object) throws SQLException {
		return 0;
	}

	@Override
	public DomRelationshipType get(int objectID) throws SQLException,
			ObjectNotFound {
		return null;
	}

	@Override
	public void modify(DomRelationshipType object) throws SQLException {

	}

	@Override
	public void delete(int objectID) throws SQLException, ObjectNotFound {

	}

	@Override
	public List<RelationshipTypeResult> search(
			RelationshipTypeExpression expression) throws SQLException {
		return null;
	}

}
