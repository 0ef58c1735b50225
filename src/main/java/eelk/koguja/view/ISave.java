package eelk.koguja.view;

import java.sql.SQLException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A view that writes its data to the database: collect reads the widgets, save writes what was
 * collected.
 */
public interface ISave
{
	/**
	 * Whether the view adds a new record or updates an existing one.
	 */
	public enum SaveMode { SaveAdd, SaveUpdate }

	/**
	 * Returns whether save adds or updates.
	 */
	SaveMode getMode();

	/**
	 * Reads the widgets into the data to save. Returns false to keep the dialog open.
	 */
	boolean collect();

	/**
	 * Writes the collected data to the database.
	 */
	boolean save(IProgressMonitor p) throws SQLException;
}
