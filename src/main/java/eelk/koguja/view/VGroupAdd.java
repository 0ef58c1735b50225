/*
 * Collects the name and type of a new group. load reads the group names, and refresh hands them to
 * the type combo's viewer, so load must come first. getGroup builds a new DomGroup from the two
 * fields and does not save it. isMandatoryFilled tells whether both fields are set, which getGroup
 * needs.
 */
package eelk.koguja.view;

import eelk.koguja.dao.MNameList;
import eelk.koguja.model.DomGroup;
import eelk.koguja.model.DomGroupName;
import eelk.koguja.util.Resources;
import eelk.koguja.viewer.DomComboViewer;

import java.sql.SQLException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page of a new group of the current congregation: its name and its type (a group name).
 */
public class VGroupAdd extends View
{
	private Text txtGroupName;
	private Combo cmbGroupType;
	private DomComboViewer<DomGroupName> vwrGroupType;
	private List<DomGroupName> groupNames;

	public VGroupAdd(Composite parent)
	{
		super(parent);
	}

	@Override
	protected void initControls()
	{
		setLayout(new GridLayout(2, false));
		txtGroupName = addText(this, "VGroupAdd.lblGroupName", SWT.NONE);
		new Label(this, SWT.NONE).setText(Resources.getString("VGroupAdd.lblGroupType"));
		// Read-only, so a type can only be one of the listed group names.
		cmbGroupType = new Combo(this, SWT.READ_ONLY);
		cmbGroupType.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		vwrGroupType = new DomComboViewer<DomGroupName>(cmbGroupType);
	}

	public void load(IProgressMonitor p) throws SQLException
	{
		// Only reads the list; the combo gets it in refresh.
		groupNames = MNameList.GROUP_NAMES.list();
	}

	public void refresh()
	{
		// Without a prior load the source is null.
		vwrGroupType.setSource(groupNames);
	}

	public Combo getCmbGroupType()
	{
		return cmbGroupType;
	}

	public Text getTxtGroupName()
	{
		return txtGroupName;
	}

	/**
	 * A new group with the name and type of the fields.
	 */
	public DomGroup getGroup()
	{
		DomGroup group = new DomGroup();
		group.setName(textOf(txtGroupName));
		// Needs a selected type; with none, getSelectedObject gives null, so call this only after
		// isMandatoryFilled returns true.
		group.setGroupNameId(vwrGroupType.getSelectedObject().getId());
		return group;
	}

	/**
	 * Both the name and the type are given.
	 */
	public boolean isMandatoryFilled()
	{
		return textOf(txtGroupName) != null && vwrGroupType.getSelectedObject() != null;
	}
}
