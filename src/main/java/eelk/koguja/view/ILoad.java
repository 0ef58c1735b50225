package eelk.koguja.view;

import eelk.koguja.model.ObjectNotFound;

import java.sql.SQLException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A view that reads its data from the database. load runs inside a progress runnable and touches
 * no widgets; the view shows the data afterwards on the UI thread.
 */
public interface ILoad
{
	/**
	 * Reads the data of the view from the database.
	 */
	void load(IProgressMonitor p) throws SQLException, ObjectNotFound;
}
