/*
 * Builds a person's preview by loading the person record and adding one labelled row per field,
 * including the active address. It then adds one row per relationship, naming the relative and
 * their role. Relatives that cannot be loaded are skipped. The joined first and last name is
 * returned.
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

import java.sql.SQLException;

import org.eclipse.swt.widgets.Composite;

/**
 * Preview of a person: the person's data, current address and relatives.
 */
public class VPersonPreview extends VRecordPreview
{
	public VPersonPreview(Composite parent)
	{
		super(parent, MPerson.instance());
	}

	@Override
	protected String read() throws SQLException, ObjectNotFound
	{
		DomPerson person = MPerson.instance().get(objectID);
		String names = name(person.getFirstName(), person.getLastName());
		add("VRecordPreview.lblPerson", names);
		add("VPersonPreview.lblCode", person.getCode());
		add("VRecordPreview.lblBirthDate", person.getBirthDate());
		add("VPersonPreview.lblDeathDate", person.getDeathDate());
		add("VPersonPreview.lblAddress", MPerson.instance().getPersonsActiveAddress(objectID));
		add("VPersonPreview.lblPhone", person.getPhone());
		add("VPersonPreview.lblEmail", person.getEmail());

		for(DomRelationship r : MRelationship.listMyRelationships(objectID))
		{
			// In a relationship of type 1 person1 is the child and person2 the parent.
			boolean child = objectID.equals(r.getPerson1Id());
			DomPerson other;
			try
			{
				// If this person is person1, the relative is person2; otherwise the relative is
				// person1.
				other = MPerson.instance().get(child ? r.getPerson2Id() : r.getPerson1Id());
			}
			catch(ObjectNotFound e)
			{
				continue; // a relative the user may not see
			}
			// Only sex 0 counts as male; null or any other value gives the female labels.
			boolean male = Integer.valueOf(0).equals(other.getSex());
			String role = "";
			// For type 1, this person as the child with a male relative gives the father label.
			if(Integer.valueOf(1).equals(r.getTypeId()))
			{
				role = Resources.getString(child ? (male ? "VPersonPreview.lblFather" : "VPersonPreview.lblMother")
						: (male ? "VPersonPreview.lblSon" : "VPersonPreview.lblDaughter"));
			}
			for(DomRelationshipType t : MRelationshipType.listRelationshipTypes())
			{
				// The isEmpty check keeps a type-1 role. Other types take the name of the type
				// with the matching id, and with no match the row ends in "()".
				if(role.isEmpty() && Integer.valueOf(t.getId()).equals(r.getTypeId())) role = t.getName();
			}
			add("VPersonPreview.lblRelative", name(other.getFirstName(), other.getLastName()) + " (" + role + ")");
		}
		return names;
	}
}
