/*
 * Shows and edits one person's group memberships in a three-column table: a check image for
 * membership, the group name, and a role picked from a combo editor. load fetches the person's
 * memberships within the session's congregation and the full role list, and refresh then hands
 * both lists to the role editor and the viewer, so load must run before refresh. collect keeps
 * only the rows the viewer's cell modifier recorded as changed, and save writes just those. The
 * add-group button runs an add-group sequence and, if it completes, reloads and refreshes the
 * table.
 */
package eelk.koguja.view;

import eelk.koguja.Session;
import eelk.koguja.dao.MGroupSwt;
import eelk.koguja.dao.MRole;
import eelk.koguja.gui.TableEx;
import eelk.koguja.model.DomGroupMember;
import eelk.koguja.model.DomRole;
import eelk.koguja.seq.SeqAddGroup;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.ImageFactory;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.util.Util;
import eelk.koguja.viewer.DomComboCellEditor;
import eelk.koguja.viewer.DomLabelProvider;
import eelk.koguja.viewer.DomTableViewer;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Page for management of group's assigments
 *
 */
public class VPersonGroup extends View implements ILoad, ISave, SelectionListener
{
	private static final Logger logger = Logger.getLogger(VPersonGroup.class);

	private Button btnAddGroup;
	private DomTableViewer<DomGroupMember> vwrGroups;
	private DomComboCellEditor<DomRole> roleEditor;
	/**
	 * Person whose memberships are listed; set through setObjectID before load, which passes it to
	 * the membership query.
	 */
	private Integer personId;
	/**
	 * Rows from the last load, shown in the table by refresh.
	 */
	private List<DomGroupMember> mbs;
	/**
	 * Stays null until collect runs; save treats null the same as an empty list.
	 */
	private List<DomGroupMember> modifiedMbs;
	private List<DomRole> roles;

	public VPersonGroup(Composite parent)
	{
		super(parent);
	}

	public VPersonGroup(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected void initControls()
	{
		GridLayout layout = new GridLayout(1, false);
		setLayout(layout);

        btnAddGroup = new Button(this, SWT.NONE);
        btnAddGroup.setText(Resources.getString("VPersonGroup.btnAddGroup")); //$NON-NLS-1$
        btnAddGroup.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        // SINGLE allows one selected row at a time, and FULL_SELECTION highlights the whole row
        // rather than one cell.
        int style = SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION;
        final TableEx tblGroups = new TableEx(this, style);
        tblGroups.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL
        		| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
        tblGroups.setHeaderVisible(true);
        tblGroups.setLinesVisible(true);
        TableColumn col1 = new TableColumn(tblGroups.getTable(), SWT.CENTER);
        col1.setText(Resources.getString("VPersonGroup.colName1"));
		col1.pack();
        TableColumn col2 = new TableColumn(tblGroups.getTable(), SWT.CENTER);
        col2.setText(Resources.getString("VPersonGroup.colName2"));
        col2.pack();
        TableColumn col3 = new TableColumn(tblGroups.getTable(), SWT.CENTER);
        col3.setText(Resources.getString("VPersonGroup.colName3"));
        col3.pack();
        tblGroups.setFixedSizeColumns(true, false, false);

        DomLabelProvider<DomGroupMember> labelProvider = new DomLabelProvider<DomGroupMember>()
		{
			@Override
			public String getColumnText(Object element, int columnIndex)
			{
				if(element == null) return ""; //$NON-NLS-1$
				DomGroupMember m = (DomGroupMember)element;
				switch(columnIndex)
				{
					// The membership column carries no text; its state shows only as the check
					// image returned by getColumnImage.
					case 0: return ""; //$NON-NLS-1$
					case 1: return Util.nullToEmpty(m.getGroupName());
					// The role id is turned into text through the role editor's viewer, so labels
					// depend on refresh having given that editor the role list.
					case 2: return roleEditor.getViewer().getTextOf(m.getRoleId());
					default: return ""; //$NON-NLS-1$
				}
			}

			@Override
			public Image getColumnImage(Object element, int columnIndex)
			{
				if(element == null) return null;
				DomGroupMember m = (DomGroupMember)element;
				switch (columnIndex)
				{
					case 0: return m.isMember() ? ImageFactory.getImage(ImageFactory.ImageCollection.CHECK) : null;
					case 1: return null;
					case 2: return null;
					default: return null;
				}
			}
		};

		vwrGroups = new DomTableViewer<DomGroupMember>(tblGroups.getTable(), labelProvider);

		// Column properties follow the same order as the cell editors below: a checkbox for
		// membership, none for the group name, and the role combo.
		String[] colNames = new String[] {"is_member", "group_id", "role_id"};

        roleEditor = new DomComboCellEditor<DomRole>(tblGroups.getTable());
		CellEditor[] cellEditors = new CellEditor[3];
		cellEditors[0] = new CheckboxCellEditor(tblGroups.getTable());
		// With no editor, the group-name column cannot be edited in place.
		cellEditors[1] = null;
		cellEditors[2] = roleEditor;
		TableViewer v = vwrGroups.getViewer();
		v.setColumnProperties(colNames);
		v.setCellEditors(cellEditors);

		btnAddGroup.addSelectionListener(this);
	}

	public void refresh()
	{
		// Roles are set before the rows so that the role column can resolve its labels when the
		// rows are drawn.
		roleEditor.setSource(roles);
		vwrGroups.setSource(mbs);
	}

	/* (non-Javadoc)
	 * @see eelk.koguja.view.ILoad#load(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void load(IProgressMonitor p) throws SQLException
	{
		// Two units of work, one for each query below.
		p.beginTask(Resources.getMsgString("Load.Loading"), 2);
		p.subTask(Resources.getMsgString("LoadingGroupMembership"));
		// Memberships are filtered by the current session's congregation as well as by the person.
		mbs = MGroupSwt.listMembership(getObjectID(), Session.congregation().getId());
		p.worked(1);
		p.subTask(Resources.getMsgString("LoadingRoles"));
		roles = MRole.listRoles();
		p.worked(1);
	}

	public Integer getObjectID()
	{
		return personId;
	}

	public void setObjectID(Integer recordId)
	{
		this.personId = recordId;
	}

	public ISave.SaveMode getMode()
	{
		return ISave.SaveMode.SaveUpdate;
	}

	public boolean collect()
	{
		// Rows the user did not touch are not kept here and so are never written by save.
		modifiedMbs = vwrGroups.getCellModifier().getModifiedObjects();
		return true;
	}

	public List<DomGroupMember> getModifiedMbs()
	{
		return modifiedMbs;
	}

	public boolean save(IProgressMonitor p) throws SQLException
	{
		// With nothing collected or no row changed, nothing is written and the result is still
		// success.
		if(modifiedMbs == null || modifiedMbs.isEmpty()) return true;
		// One unit of work per modified row; the monitor is passed on to setMemberShip.
		p.beginTask(Resources.getMsgString("SavingGroupMembership"), modifiedMbs.size());
		MGroupSwt.setMemberShip(modifiedMbs, p);

		return true;
	}

	private void loadGroups()
	{
		IRunnableWithProgress r = new IRunnableWithProgress()
		{
			public void run(IProgressMonitor p)
			{
				try
				{
					// done is called on both the success and failure paths so that the monitor is
					// always closed.
					load(p);
					p.done();
				}
				catch (SQLException e)
				{
					p.done();
					// run cannot throw SQLException, so load failures are reported through the
					// handler here instead of propagating.
					SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
				}
			}
		};

		Operation.run(getShell(), true, r);

		// Redraws from whatever mbs and roles hold at this point. If load failed before an
		// assignment, that list keeps its earlier contents.
		refresh();
	}

	public void widgetDefaultSelected(SelectionEvent e)
	{
		// A default selection, such as pressing Enter on the button, is handled the same as a
		// click.
		widgetSelected(e);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e)
	{
		if(btnAddGroup.equals(e.getSource()))
		{
			SeqAddGroup seq = new SeqAddGroup(getShell());
			Sequence.SeqResult executionResult = Sequence.execSequence(seq);
			// A cancelled or unfinished sequence leaves the table as it is; only a completed one
			// triggers a reload.
			if(executionResult == Sequence.SeqResult.SeqCompleted)
				loadGroups();
		}
	}
}
