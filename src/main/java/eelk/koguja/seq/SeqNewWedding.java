/*
 * Opens the wedding edit dialog after the inherited new-event steps succeed, and prefills groom
 * and bride from the persons already selected. exec first defers to the parent sequence and builds
 * the dialog once, reusing it on later runs. setWedPersons then loads up to two selected persons,
 * and setWedPerson places each one by sex code. Confirming the dialog completes the sequence, and
 * any other close cancels it.
 */
package eelk.koguja.seq;

import eelk.koguja.dao.MPersonSwt;
import eelk.koguja.dlg.DlgMain;
import eelk.koguja.dlg.DlgWeddingEdit;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomWedding;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.Session.SearchMode;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * <dl>
 * 	<dt>Purpose:</dt>
 * 	<dd>Sequence for creating a new wedding.</dd>
 * <dl>
 * <dl>
 * <dt>Responsibilities:</dt>
 * 	<dd>Initialize the wedding dialog.</dd>
 * <dl>
 * <dl>
 * <dt>Collaboration:</dt>
 * 	<dd>{@link DlgWeddingEdit}</dd>
 * <dl>
 *
 */
public class SeqNewWedding extends SeqNewEvent {

	public static final Logger logger = Logger.getLogger(SeqNewWedding.class);
	private DlgWeddingEdit dlgWeddingEdit;

	public SeqNewWedding(Shell parent) {
		super(parent);
	}

	@Override
	protected SeqResult exec() {
		// Any parent outcome other than SeqProceeded, such as a cancel or a failure, is returned
		// unchanged and no dialog is shown.
		SeqResult result = super.exec();
		if (result != SeqResult.SeqProceeded) {
			return result;
		}

		if(dlgWeddingEdit == null) {
			dlgWeddingEdit = new DlgWeddingEdit(modalParent);
		}

		setWedPersons();
		if(dlgWeddingEdit.open() == Dialog.OK) {
			// Only notify listeners when the main view is showing weddings
			if (DlgMain.instance().getVMain().getMode() == SearchMode.WEDDING) {
	            DomWedding wedding = dlgWeddingEdit.getView().getWedding();
	            BusinessObjectEventFactory.notifyCreateListeners(wedding);
			}
			return SeqResult.SeqCompleted;
		} else {
			return SeqResult.SeqCancelled;
		}

	}

	private void setWedPerson(DomPerson person) {
		// Sex code 0 fills the groom id and any other code fills the bride id; a null sex code
		// throws NullPointerException here.
		if (person.getSex().intValue() == 0) {
			dlgWeddingEdit.getView().setGroomId(person.getId());
		} else {
			dlgWeddingEdit.getView().setBrideId(person.getId());
		}
	}

	private void setWedPersons() {
		// With no selection, or with more than two selected persons, the dialog opens with both
		// sides blank.
		if (getSelectedPersonsCount() == 0 || getSelectedPersonsCount() > 2) {
			return;
		}
		// The dialog is created here, ahead of open and before any groom or bride id is written to
		// its view.
		dlgWeddingEdit.create();
		try {
			DomPerson person1 = MPersonSwt.instance().getFromAll(getSelectedPersonId(0));
			if (getSelectedPersonsCount() == 1) {
				setWedPerson(person1);
				return;
			}
			DomPerson person2 = MPersonSwt.instance().getFromAll(getSelectedPersonId(1));
			// Two persons with equal sex codes cannot be split into groom and bride, so neither is
			// filled. For example, codes 0 and 1 make person1 the groom and person2 the bride.
			if (person1.getSex().equals(person2.getSex())) {
				return;
			}
			setWedPerson(person1);
			setWedPerson(person2);
		} catch (SQLException ex) {
			// All loads finish before any id is set, so after a load error or a missing person
			// both sides stay blank and exec still opens the dialog.
			SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Load"));
		} catch (ObjectNotFound ex) {
			SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("PersonNotFound"));
		}
	}
}
