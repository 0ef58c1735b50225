/*
 * Shows one person's read, write and admin rights per congregation in a table and writes back the
 * rows edited there. The calls go in this order: setObjectID, then load to read the rows for that
 * person, then refresh to hand them to the viewer. After that, collect takes the edited rows from
 * the viewer's cell modifier and save writes them with progress. getMode always returns
 * SaveUpdate.
 */
package eelk.koguja.view;

import eelk.koguja.dao.MPersonSwt;
import eelk.koguja.gui.TableEx;
import eelk.koguja.model.DomCongregationPerson;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.ImageFactory;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;
import eelk.koguja.viewer.DomLabelProvider;
import eelk.koguja.viewer.DomTableViewer;

import java.sql.SQLException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Page of the congregations' rights on one person: read, write and admin per congregation. The
 * changed rows are saved.
 */
public class VPersonAccess extends View implements ILoad, ISave
{
	/** Column properties; the rights' columns edit the row's flags. */
	private static final String[] COLUMNS = {"congregation_name", "read_access", "write_access", "admin_access"};

	/**
	 * Its label provider shows the congregation as text and each right as a check image.
	 */
	private DomTableViewer<DomCongregationPerson> vwrAccess;
	private Integer personId;
	private List<DomCongregationPerson> rights;
	/**
	 * Set by collect and read by save, so save needs collect first.
	 */
	private List<DomCongregationPerson> modifiedRights;

	public VPersonAccess(Composite parent)
	{
		super(parent);
	}

	@Override
	protected void initControls()
	{
		setLayout(new GridLayout(1, false));
		TableEx tblAccess = new TableEx(this, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
		tblAccess.setLayoutData(new GridData(GridData.FILL_BOTH));
		tblAccess.setHeaderVisible(true);
		tblAccess.setLinesVisible(true);
		// Entry 0 stays null, so the congregation column gets no editor and cannot be edited.
		CellEditor[] cellEditors = new CellEditor[COLUMNS.length];
		for(int i = 0; i < COLUMNS.length; i++)
		{
			// The name column is left-aligned and the three rights columns are centred.
			TableColumn col = new TableColumn(tblAccess.getTable(), i == 0 ? SWT.LEFT : SWT.CENTER);
			// Headers come from the keys VPersonAccess.col0 to col3.
			col.setText(Resources.getString("VPersonAccess.col" + i));
			col.pack();
			if(i > 0) cellEditors[i] = new CheckboxCellEditor(tblAccess.getTable());
		}
		tblAccess.setFixedSizeColumns(false, true, true, true);
		vwrAccess = new DomTableViewer<DomCongregationPerson>(tblAccess.getTable(), new DomLabelProvider<DomCongregationPerson>()
		{
			public String getColumnText(Object element, int columnIndex)
			{
				// The rights columns show no text, only the check image from getColumnImage.
				return columnIndex == 0 ? Util.nullToEmpty(((DomCongregationPerson)element).getCongregationName()) : "";
			}

			@Override
			public Image getColumnImage(Object element, int columnIndex)
			{
				DomCongregationPerson r = (DomCongregationPerson)element;
				// Column 0 falls through to false and gets no image; for example, column 2 of a
				// row with write access set shows CHECK.
				boolean set = columnIndex == 1 ? r.isReadAccess() : columnIndex == 2 ? r.isWriteAccess()
						: columnIndex == 3 && r.isAdminAccess();
				return set ? ImageFactory.getImage(ImageFactory.ImageCollection.CHECK) : null;
			}
		});
		// Properties and editors are matched by index, so the order of COLUMNS fixes which column
		// edits which flag.
		vwrAccess.getViewer().setColumnProperties(COLUMNS);
		vwrAccess.getViewer().setCellEditors(cellEditors);
	}

	public void setObjectID(Integer recordId)
	{
		personId = recordId;
	}

	public void load(IProgressMonitor p) throws SQLException, ObjectNotFound
	{
		// The total is UNKNOWN because the number of rows is not known before the query.
		p.beginTask(Resources.getMsgString("Load.Loading"), IProgressMonitor.UNKNOWN);
		rights = MPersonSwt.listCongPersonAccess(personId);
	}

	public void refresh()
	{
		vwrAccess.setSource(rights);
	}

	public ISave.SaveMode getMode()
	{
		return ISave.SaveMode.SaveUpdate;
	}

	public boolean collect()
	{
		// Only the rows changed through the cell editors, not every row shown.
		modifiedRights = vwrAccess.getCellModifier().getModifiedObjects();
		return true;
	}

	/**
	 * Writes the changed rows; the highest right set counts.
	 */
	public boolean save(IProgressMonitor p) throws SQLException
	{
		// One unit of work per changed row.
		p.beginTask(Resources.getMsgString("SavingPersonAccess"), modifiedRights.size());
		MPersonSwt.setCongPersonAccess(modifiedRights, p);
		return true;
	}
}
