package eelk.koguja.view;

import eelk.koguja.model.ObjectNotFound;

import java.sql.SQLException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 *
 * @brief Abstract class of the window showing an information about an object.
 *
 */
public abstract class VPreview extends View implements ILoad
{
	/**
	 * Object ID
	 */
	protected Integer objectID;

	/**
	 * History ID
	 */
	protected Integer historyID;

	public VPreview(Composite parent)
	{
		// The default style is SWT.NONE.
		this(parent, SWT.NONE);
	}

	public VPreview(Composite parent, int style)
	{
		super(parent, style);
	}

	public abstract void refresh();

	public abstract void load(IProgressMonitor p) throws SQLException, ObjectNotFound;

	public abstract List<String> getHistory();
	public abstract void loadHistory();

	/**
	 * Returns identifier of the displayed individual.
	 */
	public Integer getObjectID()
	{
		return objectID;
	}

	/**
	 * Sets identifier of the displayed individual.
	 *
	 * @param id Identifier to be set.
	 */
	public void setObjectID(Integer id)
	{
		objectID = id;
	}

	public void setHistoryID(Integer id)
	{
		historyID = id;
	}
}
