/*
 * Reads and writes relationships between two persons. listMyRelationships lists rows of
 * v_relationships, restricted to one person when an id is given, and get(person1Id, person2Id)
 * reads one pair through the f_get_relationship database function. set and end change a pair
 * through stored procedures that also receive the current congregation's id first.
 */
package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomRelationship;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.RelationshipExpression;
import eelk.koguja.search.RelationshipResult;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class MRelationship extends Model<DomRelationship, RelationshipExpression, RelationshipResult> {
	
	private static MRelationship theInstance;

	private MRelationship() {

	}

	public static MRelationship instance() {
		if (theInstance == null) {
			theInstance = new MRelationship();
		}
		return theInstance;
	}
	
	/**
	 * A null personId lists every relationship; otherwise rows where the person is on either side,
	 * which is why the same id is bound to both placeholders.
	 */
	public static List<DomRelationship> listMyRelationships(Integer personId) throws SQLException{
		List <DomRelationship> lst = new ArrayList<DomRelationship>();
		String sql = "SELECT * FROM v_relationships";
		if (personId != null)
			sql += " WHERE person1_id = ? or  person2_id = ?";
		PreparedStatement ps = Session.prepareStatement(sql);
		if (personId != null){
			ps.setObject(1, personId, Types.INTEGER);
			ps.setObject(2, personId, Types.INTEGER);
		}
		ResultSet rs = ps.executeQuery();
		while (rs.next()){
			lst.add(new DomRelationship(rs));
		}
		rs.close();
		ps.close();
		return lst;
	}

	@Override
	public int create(DomRelationship relationship) throws SQLException {
		return 0;
	}

	@Override
	public DomRelationship get(int objectID) throws SQLException, ObjectNotFound {
		return null;
	}
	
	/**
	 * Returns null when the function yields no row for the pair, rather than throwing
	 * ObjectNotFound; only the first row is read.
	 */
	public DomRelationship get(int person1Id, int person2Id) throws SQLException{
		DomRelationship result = null;
		String sql = "SELECT * FROM f_get_relationship(?, ?)";
		PreparedStatement ps = Session.prepareStatement(sql);
		ps.setInt(1, person1Id);
		ps.setInt(2, person2Id);
		ResultSet rs = ps.executeQuery();
		if (rs.next()){
			result = new DomRelationship(rs);
		}
		rs.close();
		ps.close();
		return result;
	}
	
	/**
	 * Parameters go out as congregation id, first person, second person, type id and comment, with
	 * missing ids sent as SQL NULL instead of being unboxed.
	 */
	public void set(DomRelationship relationship) throws SQLException{
		final String sql = "{call set_relationship(?, ?, ?, ?, ?)}";
		CallableStatement cs = Session.prepareCall(sql);
		cs.setInt(1, Session.congregation().getId());
		if (relationship.getPerson1Id() == null)
			cs.setNull(2, Types.INTEGER);
		else
			cs.setInt(2, relationship.getPerson1Id());
		if (relationship.getPerson2Id() == null)
			cs.setNull(3, Types.INTEGER);
		else
			cs.setInt(3, relationship.getPerson2Id());
		if (relationship.getTypeId() == null)
			cs.setNull(4, Types.INTEGER);
		else
			cs.setInt(4, relationship.getTypeId());
		cs.setString(5, relationship.getComment());
		cs.execute();
		cs.close();
	}

	@Override
	public void modify(DomRelationship object) throws SQLException {

	}

	@Override
	public void delete(int objectID) throws SQLException, ObjectNotFound {

	}

	@Override
	public List<RelationshipResult> search(
			RelationshipExpression expression) throws SQLException {
		return null;
	}

	/**
	 * Takes the same argument order as set: congregation first, then both persons.
	 */
	public void end(int person1Id, int person2Id) throws SQLException {
		final String sql = "{call end_relationship(?, ?, ?)}";
		CallableStatement cs = Session.prepareCall(sql);
		cs.setInt(1, Session.congregation().getId());
		cs.setInt(2, person1Id);
		cs.setInt(3, person2Id);
		cs.execute();
		cs.close();
	}

}
