/*
 * Runs the update_fully_qualified database procedure, which takes no arguments and returns
 * nothing. The static UpdateIsFullyQualified method does the work, and one shared instance comes
 * from instance().
 */
package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.ObjectNotFound;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.List;

public class MUpdateIsFullyQualified extends Model<Object, Object, Object>{
	
	private static MUpdateIsFullyQualified theInstance;
	
	private MUpdateIsFullyQualified(){
		
	}
	
	public static MUpdateIsFullyQualified instance(){
		if (theInstance == null){
			theInstance = new MUpdateIsFullyQualified();
		}
		return theInstance;
	}
	
	/**
	 * Runs the procedure once per call; an SQLException from preparing or executing it propagates
	 * to the caller.
	 */
	public static void UpdateIsFullyQualified() throws SQLException{
		CallableStatement cs = Session.prepareCall("{call update_fully_qualified()}");
		cs.execute();
		cs.close();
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
