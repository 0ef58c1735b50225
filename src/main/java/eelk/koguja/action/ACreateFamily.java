/*
 * Turns a multi-person selection into a family in the database. Selected person results are sorted
 * by birth date and split into father, mother and children, and the family is shown in a
 * confirmation dialog. Missing parent, parent-child and sibling relationships are then written
 * through MRelationship. When the user chooses to, the address of the first person with an active
 * address is copied to the others. All writes are committed together at the end, and any exception
 * rolls the session back.
 */
package eelk.koguja.action;

import eelk.koguja.Session;
import eelk.koguja.dao.MPersonSwt;
import eelk.koguja.dao.MRelationship;
import eelk.koguja.dlg.DlgMain;
import eelk.koguja.model.DomAddress;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomPersonAddress;
import eelk.koguja.model.DomRelationship;
import eelk.koguja.search.Result;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.ImageFactory;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.Session.SearchMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Creates family relationships between at least 3 people from list of selected results.
 * It includes family relationships between parents and between parents and children.
 * It also includes family relationship between all children, where appropriate.
 */
public class ACreateFamily extends AAbstractAction{
	
	public ACreateFamily(DlgMain dlgMain, String text) {
		super(dlgMain, text);
		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.FAMILY));
	}
	
	@Override
	public void run() {
		List<Result> results = DlgMain.instance().getVMain().getSelectedResults(SearchMode.PERSON);
		// Three is the smallest selection that can give a father, a mother and one child. Fewer
		// stops here before any database access.
		if (results.size() < 3){
			GuiUtil.informationDialog(getShell(), "Msg.PersonResult.NonTripleSel");
			return;
		}
		
		// Sort selected persons by birth date
		Collections.sort(results, new Comparator<Result>() {
			@Override
			public int compare(Result o1, Result o2) {
				// Null results sort after all non-null ones.
				if (o1 == null && o2 == null)
					return 0;
				if (o1 == null)
					return 1;
				if (o2 == null)
					return -1;
				// Each comparison loads both persons from MPersonSwt, so sorting means about two
				// lookups per comparison. Any failure, including a missing birth date, is reported
				// and the pair is treated as equal.
				try {
					DomPerson person1 = MPersonSwt.instance().get(o1.getId());
					DomPerson person2 = MPersonSwt.instance().get(o2.getId());
					return(person1.getBirthDate().compareTo(person2.getBirthDate()));
				} catch(Exception e){
					SwtExceptionHandler.instance().Ex(e, Logger.getLogger(AEditMerge.class), Resources.getErrString("Search"));
					return(0);
				}
			}
		});
		
		try {
			DomPerson father = null, mother = null;
			List<DomPerson> homelessPersons = new ArrayList<DomPerson>();
			DomPerson addressedPerson = null;
			List<DomPerson> children = new ArrayList<DomPerson>();
			DomAddress familyAddress = null;
			// Persons are checked in birth order until one has an active address. That person
			// becomes addressedPerson and the address becomes the family's. Every other person is
			// added to homelessPersons, including those after the match whether they have an
			// address or not.
			for (Result result: results){
				DomPerson person = MPersonSwt.instance().get(result.getId());
				if (familyAddress == null){
					familyAddress = MPersonSwt.instance().getPersonsActiveAddress(person.getId());
					if (familyAddress != null)
						addressedPerson = person;
					else
						homelessPersons.add(person);
				} else {
					homelessPersons.add(person);
				}

				// Because of the sort, the oldest person with sex 0 becomes the father and the
				// oldest with any other sex the mother, and everyone else is a child. Example:
				// [man 1950, woman 1952, man 1978] gives father, mother, son. A second man before
				// any woman would become a child.
				if (person.getSex() == 0 && father == null)
					father = person;
				else if (person.getSex() != 0 && mother == null)
					mother = person;
				else 
					children.add(person);
			}
			// A selection of only men, for instance, leaves mother null and ends here. Nothing has
			// been written yet, so no rollback is needed.
			if (father == null || mother== null || children.size() < 1){
				GuiUtil.informationDialog(getShell(), "Msg.PersonResult.NonFamilySel");
				return;
			}
			// The dialog text lists one line per person with a role label. Sons and daughters are
			// told apart by the same sex test used above.
			StringBuilder family = new StringBuilder(father.getFirstName() + " " + father.getLastName() + "\t- " + Resources.getString("VPersonPreview.lblFather") + 
					"\n" + mother.getFirstName() + " " + mother.getLastName() + "\t- " + Resources.getString("VPersonPreview.lblMother") + "");
			for (DomPerson child: children)
				family.append("\n" + child.getFirstName() + " " + child.getLastName() + "\t- " + (child.getSex() == 0 ? Resources.getString("VPersonPreview.lblSon") : Resources.getString("VPersonPreview.lblDaughter")));
			
			String[] buttons;
			int result;
			// With an address the buttons are ChangeAddress (0), RelationsOnly (1) and Cancel (2).
			// Without one they are Yes (0) and No (1), so the same index means different choices.
			if (familyAddress != null){
				buttons = new String[] {
						Resources.getMsgString("PersonResult.CreateFamily.ChangeAddress"),
						Resources.getMsgString("PersonResult.CreateFamily.RelationsOnly"), 
						Resources.getGenString("Cancel")};
				result = GuiUtil.confirmationDialog(getShell(), "Msg.PersonResult.CreateFamily", buttons, 2, family.toString(), familyAddress);
			} else {
				buttons = new String[] {
						Resources.getGenString("Yes"),
						Resources.getGenString("No")};
				result = GuiUtil.confirmationDialog(getShell(), "Msg.PersonResult.CreateFamily.NoAddress", buttons, 1, family.toString());
			}

			// Relationships are written for ChangeAddress or Yes (0), and for RelationsOnly (1)
			// only when the address dialog was shown. Cancel, and No in the other dialog, skip all
			// writes.
			if (result == 0 || (result == 1 && familyAddress != null)){
				// Create family relationships
				// First, between parents (relationship type 2)
				List<DomRelationship> rels = MRelationship.listMyRelationships(father.getId());
				// A type-2 relationship between the two parents is searched in either direction
				// among the father's relationships. Father to mother is stored only when none
				// matches.
				boolean createWife = true;
				for (DomRelationship relationship: rels){
					if (relationship.getTypeId() != 2)
						continue;
					if ((relationship.getPerson1Id() == father.getId() && relationship.getPerson2Id() == mother.getId()) || 
							(relationship.getPerson2Id() == father.getId() && relationship.getPerson1Id() == mother.getId())){
						createWife = false;
						break;
					}
				}
				if (createWife){
					DomRelationship r = new DomRelationship();
					r.setPerson1Id(father.getId());
					r.setPerson2Id(mother.getId());
					r.setTypeId(2);
					MRelationship.instance().set(r);
				}
				
				// The mother's list is searched with the same test in either direction, so mother
				// to father is stored only when no matching record is visible from her side.
				boolean createHusband = true;
				rels = MRelationship.listMyRelationships(mother.getId());
				for (DomRelationship relationship: rels){
					if (relationship.getTypeId() != 2)
						continue;
					if ((relationship.getPerson1Id() == father.getId() && relationship.getPerson2Id() == mother.getId()) || 
							(relationship.getPerson2Id() == father.getId() && relationship.getPerson1Id() == mother.getId())){
						createHusband = false;
					}
				}
				if (createHusband){
					DomRelationship r = new DomRelationship();
					r.setPerson1Id(mother.getId());
					r.setPerson2Id(father.getId());
					r.setTypeId(2);
					MRelationship.instance().set(r);
				}

				// Create family relationships between parents and their children (relationship type 1)
				for (DomPerson child: children){
					rels = MRelationship.listMyRelationships(child.getId());
					// Each child's type-1 relationships are checked in both directions for each
					// parent, and the scan ends early once both links are found. New links are
					// stored as child to parent.
					boolean createFatherRS = true, createMotherRS = true;
					for (DomRelationship relationship: rels){
						if (relationship.getTypeId() != 1)
							continue;
						if ((relationship.getPerson1Id() == father.getId() && relationship.getPerson2Id() == child.getId()) || 
								(relationship.getPerson2Id() == father.getId() && relationship.getPerson1Id() == child.getId())){
							createFatherRS = false;
						}
						if ((relationship.getPerson1Id() == child.getId() && relationship.getPerson2Id() == mother.getId()) || 
								(relationship.getPerson2Id() == child.getId() && relationship.getPerson1Id() == mother.getId())){
							createMotherRS = false;
						}
						if (!createFatherRS && !createMotherRS){
							break;
						}
					}
					if (createFatherRS){
						DomRelationship r = new DomRelationship();
						r.setPerson1Id(child.getId());
						r.setPerson2Id(father.getId());
						r.setTypeId(1);
						MRelationship.instance().set(r);
					}
					if (createMotherRS){
						DomRelationship r = new DomRelationship();
						r.setPerson1Id(child.getId());
						r.setPerson2Id(mother.getId());
						r.setTypeId(1);
						MRelationship.instance().set(r);
					}

					// Create family relationships between children (relationship type 3)
					for (DomPerson sibling: children){
						if (child.getId() == sibling.getId())
							continue;
						// The child's relationships are listed again for every sibling. Example:
						// for children A and B, A to B is stored on A's turn, and B's turn stores
						// B to A only if A's record does not show in B's list.
						rels = MRelationship.listMyRelationships(child.getId());
						boolean createSiblingRS = true;
						for (DomRelationship relationship: rels){
							if (relationship.getTypeId() != 3)
								continue;
							if ((relationship.getPerson1Id() == sibling.getId() && relationship.getPerson2Id() == child.getId()) || 
									(relationship.getPerson2Id() == sibling.getId() && relationship.getPerson1Id() == child.getId())){
								createSiblingRS = false;
								break;
							}
						}
						if (createSiblingRS){
							DomRelationship r = new DomRelationship();
							r.setPerson1Id(child.getId());
							r.setPerson2Id(sibling.getId());
							r.setTypeId(3);
							MRelationship.instance().set(r);
						}
					}
				}
			}
			
			// Addresses change only when ChangeAddress was chosen.
			if (result == 0 && familyAddress != null){
				// Change addresses of persons without address or persons whose address is different from the reference address
				List<DomPersonAddress> addresses = new ArrayList<DomPersonAddress>();
				// One address entry, keyed by addressedPerson's id with the family address, is
				// built once and given to every person in homelessPersons.
				addresses.add(new DomPersonAddress(addressedPerson.getId(), familyAddress));
				for (DomPerson hobo: homelessPersons){
					MPersonSwt.setPersonAddresses(hobo.getId(), addresses);
				}
			}

			// One commit covers every relationship and address written above. The catch rolls back
			// the whole set, so a failure part way through leaves none of it saved.
			Session.connection().commit();
		} catch(Exception e){
			Session.rollback();
			SwtExceptionHandler.instance().Ex(e, Logger.getLogger(AEditMerge.class), Resources.getErrString("Search"));
		}
	} // run
}
