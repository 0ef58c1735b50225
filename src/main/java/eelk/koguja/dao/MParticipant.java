/*
 * Stores the people who take part in an event and the role each one has. listParticipants reads
 * them from the table for the event kind, with the person's name joined in, and saveParticipants
 * writes an edited list back through the create_participant, modify_participant and
 * delete_participant database calls. The kind string is spliced into table, column and call text,
 * so the same methods serve every kind. Create and modify calls also pass the current
 * congregation's id from Session.
 */
package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomParticipant;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.Util;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MParticipant extends Model<Object, Object, Object>{
	
	/**
	 * Created on the first call to instance() and reused after that.
	 */
	private static MParticipant theInstance;
	
	private MParticipant(){
		
	}
	
	public static MParticipant instance(){
		if (theInstance == null){
			theInstance = new MParticipant();
		}
		return theInstance;
	}
	
	public static List<DomParticipant> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException{
		List<DomParticipant> result = new ArrayList<DomParticipant>(); 
		while (rs.next())
			result.add(new DomParticipant(rs, fields));
		return result;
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
	
	/**
	 * Expects a call with an output parameter first, then event id, person id, role id and
	 * congregation id, as saveParticipants builds it. The generated id is written into part only
	 * when the call returns a non-null value; otherwise part keeps its previous id, which is what
	 * gets returned.
	 */
	public int createParticipant(int objectId, DomParticipant part, String sql) throws SQLException{
		CallableStatement cs = Session.prepareCall(sql);
		// The output parameter must be registered before execute so that getObject(1) can read it
		// afterwards.
		cs.registerOutParameter(1, Types.INTEGER);
		cs.setInt(2, objectId);
		// A missing person or role id is sent as SQL NULL, because passing a null Integer to
		// setInt would throw a NullPointerException while unboxing.
		if (part.getPersonId() == null)
			cs.setNull(3, Types.INTEGER);
		else
			cs.setInt(3, part.getPersonId());
		if (part.getRoleId() == null)
			cs.setNull(4, Types.INTEGER);
		else
			cs.setInt(4, part.getRoleId());
		cs.setInt(5, Session.congregation().getId());
		cs.execute();
		if (cs.getObject(1) != null)
			part.setId(cs.getInt(1));
		cs.close();
		return part.getId();
	}
	
	/**
	 * Parameters are participant id, event id, person id, role id and congregation id; the call
	 * has no result.
	 */
	public void modifyParticipant(int objectId, DomParticipant part, String sql) throws SQLException{
		CallableStatement cs = Session.prepareCall(sql);
		cs.setInt(1, part.getId());
		cs.setInt(2, objectId);
		if (part.getPersonId() == null)
			cs.setNull(3, Types.INTEGER);
		else
			cs.setInt(3, part.getPersonId());
		if (part.getRoleId() == null)
			cs.setNull(4, Types.INTEGER);
		else
			cs.setInt(4, part.getRoleId());
		cs.setInt(5, Session.congregation().getId());
		cs.execute();
		cs.close();
	}
	
	/**
	 * Only the participant id and event id are sent; no congregation id is passed here.
	 */
	public void deleteParticipant(DomParticipant part, String sql, int eventId) throws SQLException{
		CallableStatement cs = Session.prepareCall(sql);
		cs.setInt(1, part.getId());
		cs.setInt(2, eventId);
		cs.execute();
		cs.close();
	}

	/**
	 * The participants of the event of the kind (baptism, confirmation, funeral or wedding), with
	 * the person's name, in the order they were added.
	 */
	public static List<DomParticipant> listParticipants(String kind, int eventId) throws SQLException{
		PreparedStatement ps = Session.prepareStatement("SELECT x.id, x.person_id, x.role_id,"
				+ " concat_ws(' ', p.firstname, p.lastname) AS name FROM " + kind + "s_participants x"
				+ " LEFT JOIN persons p ON p.id = x.person_id WHERE x." + kind + "_id = ? ORDER BY x.id");
		ps.setInt(1, eventId);
		ResultSet rs = ps.executeQuery();
		// Through the LEFT JOIN a participant without a person still appears, with a null
		// person_id.
		List<DomParticipant> lst = fromResultSet(rs, Util.createStringSet("id", "person_id", "role_id", "name"));
		rs.close();
		ps.close();
		return lst;
	}

	/**
	 * Writes the participants of the event of the kind: deletes the removed ones, creates the new
	 * ones (id 0) and modifies the others.
	 */
	public void saveParticipants(String kind, int eventId, List<DomParticipant> parts, List<DomParticipant> removed)
			throws SQLException{
		// Removals run first, so removed participants are deleted before any new ones are added
		// for the same event.
		for (DomParticipant part : removed)
			deleteParticipant(part, "{call delete_participant('" + kind + "', ?, ?)}", eventId);
		for (DomParticipant part : parts) {
			// Example: a list with ids 0, 12 and 0 creates two participants, whose new ids are
			// written back into those objects, and modifies participant 12.
			if (part.getId() == 0)
				createParticipant(eventId, part, "{? = call create_participant('" + kind + "', ?, ?, ?, ?)}");
			else
				modifyParticipant(eventId, part, "{call modify_participant('" + kind + "', ?, ?, ?, ?, ?)}");
		}
	}

}
