/*
 * Edits the relationship between two persons. The caller sets both person ids, and then load
 * fetches the type list and the stored relationship, or starts a new one from those ids, and
 * resolves both names. refresh shows them, collect copies the type and comment back, and save
 * either writes the relationship or, after endRelationship, ends it. getMode tells adding from
 * updating by whether the relationship's id is 0.
 */
package eelk.koguja.view;

import eelk.koguja.dao.MPerson;
import eelk.koguja.dao.MRelationship;
import eelk.koguja.dao.MRelationshipType;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomRelationship;
import eelk.koguja.model.DomRelationshipType;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;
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
 * Page of the current relationship of two persons: their names, its type and comment. A stored
 * relationship keeps its direction (for parent and child, person 1 is the child); a new one goes
 * from the first given person to the second.
 */
public class VRelationship extends View implements ILoad, ISave
{
	private Text txtPerson1, txtPerson2, txtComment;
	private DomComboViewer<DomRelationshipType> vwrType;
	private Integer person1Id, person2Id;
	private DomRelationship relationship;
	private String name1, name2;
	private List<DomRelationshipType> types;
	private boolean ended;

	public VRelationship(Composite parent)
	{
		super(parent);
	}

	@Override
	protected void initControls()
	{
		setLayout(new GridLayout(2, false));
		txtPerson1 = addText(this, "VRelationship.lblPerson1", SWT.READ_ONLY);
		txtPerson2 = addText(this, "VRelationship.lblPerson2", SWT.READ_ONLY);
		new Label(this, SWT.NONE).setText(Resources.getString("VRelationship.lblType"));
		Combo cmbType = new Combo(this, SWT.READ_ONLY);
		cmbType.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		vwrType = new DomComboViewer<DomRelationshipType>(cmbType);
		txtComment = addText(this, "VRelationship.lblComment", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		txtComment.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	public void setPerson1Id(Integer value)
	{
		person1Id = value;
	}

	public void setPerson2Id(Integer value)
	{
		person2Id = value;
	}

	public void load(IProgressMonitor p) throws SQLException, ObjectNotFound
	{
		p.beginTask(Resources.getMsgString("Load.Loading"), IProgressMonitor.UNKNOWN);
		types = MRelationshipType.listRelationshipTypes();
		// A null result means none is stored for this pair, so a fresh relationship carries the
		// ids in the order given.
		relationship = MRelationship.instance().get(person1Id, person2Id);
		if(relationship == null)
		{
			relationship = new DomRelationship();
			relationship.setPerson1Id(person1Id);
			relationship.setPerson2Id(person2Id);
		}
		// Names come from the loaded relationship rather than the setter fields, so the first text
		// field shows that relationship's person 1 even when the stored direction is the reverse
		// of the ids given.
		name1 = name(relationship.getPerson1Id());
		name2 = name(relationship.getPerson2Id());
		// Cleared on each load, so an end requested before a reload does not carry over to the
		// next save.
		ended = false;
		p.done();
	}

	private static String name(int personId) throws SQLException, ObjectNotFound
	{
		DomPerson p = MPerson.instance().get(personId);
		// A missing name becomes empty, so a person with only the first name Mari yields "Mari "
		// with a trailing space.
		return Util.nullToEmpty(p.getFirstName()) + " " + Util.nullToEmpty(p.getLastName());
	}

	public void refresh()
	{
		txtPerson1.setText(name1);
		txtPerson2.setText(name2);
		vwrType.setSource(types);
		vwrType.setSelectedObject(relationship.getTypeId());
		txtComment.setText(Util.nullToEmpty(relationship.getComment()));
	}

	public ISave.SaveMode getMode()
	{
		return relationship.getId() == 0 ? ISave.SaveMode.SaveAdd : ISave.SaveMode.SaveUpdate;
	}

	/**
	 * Takes the type and the comment.
	 */
	public boolean collect()
	{
		// Only the type and the comment change here; the two person ids fixed by load stay as they
		// are.
		relationship.setTypeId(idOf(vwrType.getSelectedObject()));
		relationship.setComment(textOf(txtComment));
		return true;
	}

	/**
	 * Makes save end the relationship instead of writing it.
	 */
	public void endRelationship()
	{
		ended = true;
	}

	/**
	 * Writes the relationship, or ends it in both directions (spouses are stored both ways).
	 */
	public boolean save(IProgressMonitor p) throws SQLException
	{
		// The ids are read from the relationship, not from the setter fields, so both calls use
		// the stored direction.
		int id1 = relationship.getPerson1Id(), id2 = relationship.getPerson2Id();
		if(ended)
		{
			MRelationship.instance().end(id1, id2);
			MRelationship.instance().end(id2, id1);
		}
		else
			MRelationship.instance().set(relationship);
		return true;
	}
}
