package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomCongregationPerson;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class MPersonSwt extends MPerson{
	
	/**
	 * All rows are written in one transaction, committed only after the last one. Cancelling rolls
	 * back everything written so far and returns without committing, which relies on auto-commit
	 * being off.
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
			// The highest flag wins: admin gives 2, write 1, read 0, and none gives NULL. For
			// example, read and write both set send 1.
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
