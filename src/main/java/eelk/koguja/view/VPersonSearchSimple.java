/*
 * Extends the inherited surname and given-name search form with a read-only combo that filters by
 * group. initControls lays all three fields out on one row with form attachments: the surname ends
 * at a third of the width, the given name at two thirds, and the group combo fills the rest.
 * setGroups supplies the combo's choices. fillExp writes the chosen group id into a
 * PersonExpression, and loadExp restores the selection from one.
 */
package eelk.koguja.view;

import eelk.koguja.Session.SearchMode;
import eelk.koguja.model.DomGroup;
import eelk.koguja.search.PersonExpression;
import eelk.koguja.util.Resources;
import eelk.koguja.viewer.DomComboViewer;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Page for search of person.
 *
 */
public class VPersonSearchSimple extends VIndividualSearchSimple<PersonExpression>
{
	/*
	 * Controls
	 */
	private Combo cmbGroup;

	private DomComboViewer<DomGroup> vwrGroup;

	public VPersonSearchSimple(Composite parent)
	{
		super(parent, SWT.NONE);
	}

	public VPersonSearchSimple(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected void initControls()
	{
		super.initControls();

		Label lblGroup = new Label(this, SWT.NONE);
		lblGroup.setText(Resources.getString("VPersonSearchAdvanced.lblGroup"));

		cmbGroup = new Combo(this, SWT.READ_ONLY);
		vwrGroup = new DomComboViewer<DomGroup>(cmbGroup);

		// lblSurename
		FormData data = new FormData();
		// The label is centred vertically on its text field so that both share a line.
		data.top = new FormAttachment(txtSurename, 0, SWT.CENTER);
		data.left = new FormAttachment(0, 0);
		lblSurename.setLayoutData(data);

		// txtSurename
		data = new FormData();
		data.left = new FormAttachment(lblSurename, 5);
		// The surname field ends at 33% of the width. The given-name label starts 10 px past that
		// point, and its field ends at 66%.
		data.right = new FormAttachment(33, 0);
		txtSurename.setLayoutData(data);

		// lblGivenName
		data = new FormData();
		data.top = new FormAttachment(txtGivenName, 0, SWT.CENTER);
		data.left = new FormAttachment(33, 10);
		lblGivenName.setLayoutData(data);

		// txtGivenName
		data = new FormData();
		data.left = new FormAttachment(lblGivenName, 5);
		data.right = new FormAttachment(66, 0);
		txtGivenName.setLayoutData(data);

		// lblGroup
		data = new FormData();
		data.top = new FormAttachment(cmbGroup, 0, SWT.CENTER);
		// The group label sits 10 px right of the given-name field, and the combo stretches to 5
		// px short of the right edge.
		data.left = new FormAttachment(txtGivenName, 10);
		lblGroup.setLayoutData(data);

		// cmbGroup
		data = new FormData();
		data.left = new FormAttachment(lblGroup, 10);
		data.right = new FormAttachment(100, -5);
		cmbGroup.setLayoutData(data);
	}

	public void setGroups(List<DomGroup> groups)
	{
		vwrGroup.setSource(groups);
	}

	@Override
	public void fillExp(PersonExpression e)
	{
		// A null expression is ignored before the superclass fills the name fields.
		if(e == null) return;
		super.fillExp(e);

		// Group
		DomGroup g = vwrGroup.getSelectedObject();
		// Selection index 0 means no group filter. A selected object at index 0 still gives null,
		// and so does no selection at all (index -1).
		e.group.setValue(g != null && cmbGroup.getSelectionIndex() > 0 ? g.getId() : null);
	}

	@Override
	public void loadExp(PersonExpression e)
	{
		if(e == null) return;
		super.loadExp(e);

		// Restores the combo from the value fillExp stored; a null value corresponds to "no group
		// filter".
		vwrGroup.setSelectedObject(e.group.getValue());
	}

	@Override
	public PersonExpression createExp()
	{
		return new PersonExpression();
	}

	@Override
	public SearchMode getMode()
	{
		return SearchMode.PERSON;
	}
}
