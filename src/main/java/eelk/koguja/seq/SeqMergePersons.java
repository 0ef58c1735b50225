/*
 * Merges the two persons selected in the results into the first one and deletes the second. exec
 * checks delete permission for each selected id, requires exactly two and a confirmation, and then
 * loads both persons. It copies person2's values into person1's empty fields and moves person2's
 * baptism, confirmation, wedding, funeral, donations, relationships, addresses and congregation
 * links to person1. It then deletes person2, saves person1 and commits. An SQLException or
 * ObjectNotFound rolls the session back and fails the sequence. Only on success are listeners told
 * that the second person was deleted.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.dao.MBaptism;
import eelk.koguja.dao.MConfirmation;
import eelk.koguja.dao.MDonation;
import eelk.koguja.dao.MFuneral;
import eelk.koguja.dao.MPerson;
import eelk.koguja.dao.MPersonAddress;
import eelk.koguja.dao.MPersonSwt;
import eelk.koguja.dao.MRelationship;
import eelk.koguja.dao.MWedding;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomBaptism;
import eelk.koguja.model.DomConfirmation;
import eelk.koguja.model.DomDonation;
import eelk.koguja.model.DomDonationWithTypeName;
import eelk.koguja.model.DomFuneral;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomPersonAddress;
import eelk.koguja.model.DomRelationship;
import eelk.koguja.model.DomWedding;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.Result;
import eelk.koguja.util.DbUtil;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.IDbUtil;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Shell;

/**
 * Merge two selected persons
 */
public class SeqMergePersons extends SeqDelete {
	public static final Logger logger = Logger.getLogger(SeqMergePersons.class);

	public SeqMergePersons(final Shell parent) {
		super(parent);
	}

	@Override
	protected SeqResult exec() {
		//getObjects() can only get us id's (Result), not entire business objects
		List<Result> results = getObjects();
		// Permission is checked for every selected id before the count is checked, and the first
		// refusal fails the sequence.
		for (Result r : results)
			if (!DbUtil.checkUserPerson(IDbUtil.Permission.Delete, r.getId(),
				GuiUtil.activeShell()))
				return SeqResult.SeqFailed;
		if (results.size() != 2) {
			GuiUtil
				.informationDialog(this.parent, "Msg.PersonResult.NonDualSel"); //$NON-NLS-1$
			return SeqResult.SeqFailed;
		}
		if (!GuiUtil.confirmationDialog(this.parent,
			"Msg.PersonResult.MergeSelected")) //$NON-NLS-1$
			return SeqResult.SeqCancelled;
		// Selection order decides the outcome: the first result survives, and the second is merged
		// into it and deleted.
		int personId1 = results.get(0).getId();
		int personId2 = results.get(1).getId();
		try {
			DomPerson person1 = MPersonSwt.instance().get(personId1);
			// From here each field of person1 is filled only when it is null and person2 has a
			// value, so person1's existing values win; the comment alone is appended instead.
			DomPerson person2 = MPersonSwt.instance().get(personId2);
			// two persons to one
			if (person1.getMaidenName() == null
				&& person2.getMaidenName() != null)
				person1.setMaidenName(person2.getMaidenName());
			if (person1.getCode() == null && person2.getCode() != null)
				person1.setCode(person2.getCode());
			if (person1.getMaritalStatus() == null
				&& person2.getMaritalStatus() != null)
				person1.setMaritalStatus(person2.getMaritalStatus());
			if (person1.getBirthPlace() == null
				&& person2.getBirthPlace() != null)
				person1.setBirthPlace(person2.getBirthPlace());
			if (person1.getBirthDate() == null && person2.getBirthDate() != null)
				person1.setBirthDate(person2.getBirthDate());
			if (person1.getBirthDateFuzzyEnd() == null
				&& person2.getBirthDateFuzzyEnd() != null)
				person1.setBirthDateFuzzyEnd(person2.getBirthDateFuzzyEnd());
			if (person1.getDeathDate() == null && person2.getDeathDate() != null)
				person1.setDeathDate(person2.getDeathDate());
			if (person1.getDeathDateFuzzyEnd() == null
				&& person2.getDeathDateFuzzyEnd() != null)
				person1.setDeathDateFuzzyEnd(person2.getDeathDateFuzzyEnd());
			if (person1.getMembercard() == null
				&& person2.getMembercard() != null)
				person1.setMembercard(person2.getMembercard());
			if (person1.getProfession() == null
				&& person2.getProfession() != null)
				person1.setProfession(person2.getProfession());
			if (person1.getEmail() == null && person2.getEmail() != null)
				person1.setEmail(person2.getEmail());
			if (person1.getLink() == null && person2.getLink() != null)
				person1.setLink(person2.getLink());
			if (person1.getPhone() == null && person2.getPhone() != null)
				person1.setPhone(person2.getPhone());
			if (person1.getNationalityId() == null && person2.getNationalityId() != null)
				person1.setNationalityId(person2.getNationalityId());
			if (person1.getReligionId() == null && person2.getReligionId() != null)
				person1.setReligionId(person2.getReligionId());
			// A null comment on person1 takes person2's. Two differing comments are joined with
			// the marker line between them, so "A" and "B" give A, newline, --liidetud--, newline,
			// B. Equal comments stay as they are.
			if (person1.getComment() == null && person2.getComment() != null)
				person1.setComment(person2.getComment());
			else if ((person2.getComment() != null
				&& !person1.getComment().equals(person2.getComment())))
				person1.setComment(person1.getComment() + "\n" + "--liidetud--"
					+ "\n" + person2.getComment()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (person1.getBook() == null && person2.getBook() != null)
				person1.setBook(person2.getBook());
			if (person1.getPage() == null && person2.getPage() != null)
				person1.setPage(person2.getPage());
			//Now all options are done
			//ristimine
			DomBaptism b1 = MBaptism.getBaptismForPerson(personId1);
			DomBaptism b2 = MBaptism.getBaptismForPerson(personId2);
			// The baptism, and likewise the confirmation and funeral below, moves to person1 only
			// when person1 has none; if both have one, person2's is left unchanged.
			if (b1 == null && b2 != null) {
				b2.setPersonId(personId1);
				MBaptism.instance().modify(b2);
			}
			DomConfirmation c1 = MConfirmation.getConfirmationForPerson(personId1);
			DomConfirmation c2 = MConfirmation.getConfirmationForPerson(personId2);
			if (c1 == null && c2 != null) {
				c2.setPersonId(personId1);
				MConfirmation.instance().modify(c2);
			}
			//abielu
			DomWedding w1 = MWedding.getWeddingForPerson(personId1);
			DomWedding w2 = MWedding.getWeddingForPerson(personId2);
			// The wedding moves only if both persons have the same sex value; value 0 puts person1
			// in the groom slot, and any other value puts person1 in the bride slot.
			if (w1 == null && w2 != null && person1.getSex().equals(person2.getSex())) {
				if (person1.getSex() == 0)
					w2.setGroomId(personId1);
				else
					w2.setBrideId(personId1);
				MWedding.instance().modify(w2);
			}
			DomFuneral f1 = MFuneral.getFuneralForPerson(personId1);
			DomFuneral f2 = MFuneral.getFuneralForPerson(personId2);
			if (f1 == null && f2 != null) {
				f2.setPersonId(personId1);
				MFuneral.instance().modify(f2);
			}
			//annetused
			List<DomDonationWithTypeName> donations1 = MDonation
				.listMyDonations(personId1);
			List<DomDonationWithTypeName> donations2 = MDonation
				.listMyDonations(personId2);
			//transfer those not conflicting
			for (DomDonationWithTypeName donation2 : donations2) {
				// Donations that person1's list already contains, by the equals of
				// DomDonationWithTypeName, are not reassigned; the rest are loaded in full and
				// moved to person1.
				if (!donations1.contains(donation2)) {
					DomDonation d2 = MDonation.instance().get(donation2.getId());
					d2.setPersonId(personId1);
					MDonation.instance().modify(d2);
				}
			}
			//suhted
			List<DomRelationship> rels1 = MRelationship.listMyRelationships(personId1);
			List<DomRelationship> rels2 = MRelationship.listMyRelationships(personId2);
			//check if I need to add any from rels2 to rels1
			for (DomRelationship rel2 : rels2) {
				boolean modify = false;
				Integer p1 = null;
				Integer p2 = null;
				// Rewrite whichever side of the relationship refers to person2. A relationship
				// between the two merged persons matches neither branch and is left alone. p1
				// keeps person2's id and p2 the other party.
				if ((rel2.getPerson1Id() == personId2)
					&& (rel2.getPerson2Id() != personId1)) {
					p1 = rel2.getPerson1Id();
					p2 = rel2.getPerson2Id();
					rel2.setPerson1Id(personId1);
					modify = true;
				} else if ((rel2.getPerson2Id() == personId2)
					&& (rel2.getPerson1Id() != personId1)) {
					p1 = rel2.getPerson2Id();
					p2 = rel2.getPerson1Id();
					rel2.setPerson2Id(personId1);
					modify = true;
				}
				if (modify) {
					//check for possible conflict first
					for (DomRelationship rel1 : rels1) {
						// A conflict is a relationship of person1 with the same pair, in either
						// order, and the same type. For example, a rewritten (3, 9) of type 5
						// clashes with an existing (9, 3) of type 5 and is then not written.
						if ((Objects.equals(rel1.getPerson1Id(), rel2.getPerson1Id()) && Objects.equals(rel1
							.getPerson2Id(), rel2.getPerson2Id()))
							|| (Objects.equals(rel1.getPerson1Id(), rel2.getPerson2Id()) && Objects.equals(rel1
								.getPerson2Id(), rel2.getPerson1Id())))
							if (Objects.equals(rel1.getTypeId(), rel2.getTypeId()))
								modify = false;
					}
					if (modify)
						MRelationship.instance().set(rel2);
					// The old relationship is ended in its stored order whether or not the rewrite
					// was written. For a stored (7, 9) with person2 = 7, p1 = 7 and p2 = 9; slot 2
					// still holds 9, so end(7, 9) is called.
					if (p2.equals(rel2.getPerson2Id()))
						MRelationship.instance().end(p1, p2);
					else
						MRelationship.instance().end(p2, p1);
				}
			}
			//akadressid
			List<DomPersonAddress> addr = MPerson.getPersonAddresses(personId2);
			// Addresses are reassigned only when person2 has at least one.
			if (addr.size() > 0)
				MPersonAddress.instance().changePerson(personId2, personId1);
			//kogudused
			MPerson.instance().alterPersonCongregations(personId2, personId1);
			//kustuta 2 ja muuda 1
			MPersonSwt.instance().delete(personId2);
			MPersonSwt.instance().modify(person1);
			Connection conn = Session.connection();
			if (conn != null)
				conn.commit();
		} catch (SQLException ex) {
			// The session is rolled back before the error is reported and the sequence fails.
			Session.rollback();
			SwtExceptionHandler.instance().Ex(ex, logger,
				Resources.getErrString("Delete")); //$NON-NLS-1$
			return SeqResult.SeqFailed;
		} catch (ObjectNotFound ex) {
			Session.rollback();
			SwtExceptionHandler.instance().Ex(ex, logger,
				Resources.getErrString("ObjectNotFound")); //$NON-NLS-1$
			return SeqResult.SeqFailed;
		}
		// Reached only after the commit step has passed without an exception.
		notifyDeletedListeners();
		return SeqResult.SeqCompleted;
	}

	@Override
	protected void notifyDeletedListeners() {
		// Listeners get a delete event for the deleted (second) person only: one for the kept
		// person would take its row out of the result list. Only the id is set.
		for (Result r : getObjects().subList(1, getObjects().size())) {
			DomPerson p = new DomPerson();
			p.setId(r.getId());
			BusinessObjectEventFactory.notifyDeleteListeners(p);
		}
	}
}
