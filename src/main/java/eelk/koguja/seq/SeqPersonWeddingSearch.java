/*
 * Looks up a wedding involving a person on a date and lets the user reuse it or create one. exec
 * checks write permission and runs the lookup under a progress operation. It then opens a reused
 * selection dialog, allowing the found option only when a record was returned. The person's sex
 * code decides whether the person is placed as groom or bride, both when reusing and when building
 * a new record.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.dao.MWedding;
import eelk.koguja.dlg.DlgSelectEvent;
import eelk.koguja.model.DomWedding;
import eelk.koguja.util.DbUtil;
import eelk.koguja.util.IDbUtil;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.sql.Date;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class SeqPersonWeddingSearch extends SeqPersonEventSearch<DomWedding> {
	private static final Logger logger = Logger.getLogger(SeqPersonWeddingSearch.class);

	private DlgSelectEvent dlgSelectEvent;

	public SeqPersonWeddingSearch(Shell parent) {
		super(parent);
	}

	@Override
	protected SeqResult exec() {
		// When DbUtil.checkUserCong denies Write permission, nothing is looked up and the sequence
		// fails.
		if (!DbUtil.checkUserCong(IDbUtil.Permission.Write, parent)) {
			return SeqResult.SeqFailed;
		}
		findWedding();
		if (dlgSelectEvent == null) {
			dlgSelectEvent = new DlgSelectEvent(modalParent);
		}
		dlgSelectEvent.setCanUseFound(getEvent() != null);
		if (dlgSelectEvent.open() == Dialog.OK) {
			if (dlgSelectEvent.getEventResult() == DlgSelectEvent.SelectEventResult.CREATE_NEW) {
				setEvent(createWedding());
				setIsNewEvent(true);
			} else {
				setIsNewEvent(false);
				// A reused wedding is not cleared on the other side. Only the groom id (sex code
				// 0) or the bride id (any other code) is overwritten with the current person's id.
				if (getPerson().getSex().intValue() == 0) {
					getEvent().setGroomId(getPerson().getId());
				} else {
					getEvent().setBrideId(getPerson().getId());
				}
			}
			return SeqResult.SeqCompleted;
		} else {
			return SeqResult.SeqCancelled;
		}
	}

	private DomWedding createWedding() {
		// The missing partner's birthdate is set to a Date built from millisecond value 0.
		final Date DEFAULT_BIRTHDATE = new Date(0);
		DomWedding result = new DomWedding();
		result.setState(DEFAULT_STATE);
		result.setCongregationName(Resources.getGenString("Unknown"));
		result.setEventDate(new Date(getEventDate().getTime()));
		// The person's id, names, birthdate and code fill their own side, and the other side gets
		// Unknown names and the default birthdate. For example, a person with sex code 1 becomes
		// the bride, and the groom is left with no id.
		if (getPerson().getSex().intValue() == 0) {
			result.setGroomId(getPerson().getId());
			result.setGroomFirstName(getPerson().getFirstName());
			result.setGroomLastName(getPerson().getLastName());
			result.setGroomBirthdate(getPerson().getBirthDate());
			result.setGroomCode(getPerson().getCode());
			result.setBrideFirstName(Resources.getGenString("Unknown"));
			result.setBrideLastName(Resources.getGenString("Unknown"));
			result.setBrideBirthdate(DEFAULT_BIRTHDATE);
		} else {
			result.setBrideId(getPerson().getId());
			result.setBrideFirstName(getPerson().getFirstName());
			result.setBrideLastName(getPerson().getLastName());
			result.setBrideBirthdate(getPerson().getBirthDate());
			result.setBrideCode(getPerson().getCode());
			result.setGroomFirstName(Resources.getGenString("Unknown"));
			result.setGroomLastName(Resources.getGenString("Unknown"));
			result.setGroomBirthdate(DEFAULT_BIRTHDATE);
		}
		// Both registration flags start false on a new wedding.
		result.setMarriageRegistered(false);
		result.setMarriageConvetionVerified(false);
		return result;
	}

	private void findWedding() {
		// Clearing first stops a wedding from an earlier run from surviving a failed or empty
		// lookup, so setCanUseFound receives false then.
		setEvent(null);
		Operation.run(parent, true, new IRunnableWithProgress() {
			public void run(IProgressMonitor p) throws InvocationTargetException, InterruptedException {
				try {
					p.beginTask(Resources.getMsgString("Load.Loading"), IProgressMonitor.UNKNOWN);
					setEvent(MWedding.getWeddingForPerson(new Date(getEventDate().getTime()), getPerson()));
					p.done();
				} catch (SQLException ex) {
					p.done();
                    // On a database error the session is rolled back before the error is reported.
                    // The event stays null and exec still opens the dialog.
                    Session.rollback();
					SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Load"));
				}
			}
		});
	}

}
