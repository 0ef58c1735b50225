/*
 * Reads and writes the access level each congregation has on one person. listCongPersonAccess
 * turns the stored numeric level into three flags per congregation, and setCongPersonAccess turns
 * the flags back into a level and saves them row by row through set_cong_person. Saving commits on
 * the session connection at the end, or rolls back when the progress monitor reports cancellation.
 */
package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomCongregationPerson;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class MPersonSwt extends MPerson{

	/**
	 * Every congregation's rights on the person, one row per congregation by name.
	 */
	public static List<DomCongregationPerson> listCongPersonAccess(int personId) throws SQLException {
		// The LEFT JOIN keeps congregations with no entry; their level is NULL, each comparison
		// yields NULL and IS TRUE turns that into false. Example: level 1 gives read and write
		// true and admin false.
		PreparedStatement ps = Session.prepareStatement(
			"SELECT c.id AS congregation_id, c.name AS congregation_name, ? AS person_id,"
			+ " (cp.level >= 0) IS TRUE AS read_access, (cp.level >= 1) IS TRUE AS write_access,"
			+ " (cp.level >= 2) IS TRUE AS admin_access FROM v_congregations c"
			+ " LEFT JOIN congregations_persons cp ON cp.congregation_id = c.id AND cp.person_id = ?"
			+ " ORDER BY c.name, c.id");
		ps.setInt(1, personId);
		ps.setInt(2, personId);
		ResultSet rs = ps.executeQuery();
		List<DomCongregationPerson> lst = new ArrayList<DomCongregationPerson>();
		while (rs.next())
			lst.add(new DomCongregationPerson(rs, null));
		rs.close();
		ps.close();
		return lst;
	}
	
	/**
	 * The highest flag wins: read alone gives 0, write 1, admin 2, and no flag sends NULL.
	 * Cancellation is checked before each row and the monitor is advanced by one after it; on
	 * cancel the rows already sent are rolled back and nothing is committed.
	 */
	public static void setCongPersonAccess(List<DomCongregationPerson> list, IProgressMonitor p) throws SQLException{
		final String sql = "{call set_cong_person(?, ?, ?)}";
		Integer permission = null;

		CallableStatement cs = Session.prepareCall(sql);
		
		for (DomCongregationPerson object : list) {
			if (p.isCanceled()){
				Session.connection().rollback();
				cs.close();
				return;
			}
			cs.setObject(1, object.getCongregationId(), Types.INTEGER);
			cs.setObject(2, object.getPersonId(), Types.INTEGER);
			// Reset for every row so that the previous row's level does not carry over.
			permission = null;
			if (object.isReadAccess())
				permission = 0;
			if (object.isWriteAccess())
				permission = 1;
			if (object.isAdminAccess())
				permission = 2;
			cs.setObject(3, permission, Types.INTEGER);
			cs.execute();
			p.worked(1);
		}
		cs.close();
		Session.connection().commit();
	}
}
