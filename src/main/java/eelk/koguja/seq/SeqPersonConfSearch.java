/*
 * Finds a confirmation recorded for a person on a date and lets the user reuse it or build a new
 * one. exec checks write permission and runs the lookup under a progress operation. It then opens
 * a reused selection dialog, allowing the found option only when a record came back. The person
 * and event date must be set before running, and getEvent and isNewEvent report the outcome
 * afterwards.
 */
package eelk.koguja.seq;

import eelk.koguja.dao.MConfirmation;
import eelk.koguja.dlg.DlgSelectEvent;
import eelk.koguja.model.DomConfirmation;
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

public class SeqPersonConfSearch extends SeqPersonEventSearch<DomConfirmation> {
	private static final Logger logger = Logger.getLogger(SeqPersonConfSearch.class);

	private DlgSelectEvent dlgSelectEvent;

	public SeqPersonConfSearch(Shell parent) {
		super(parent);
	}

	@Override
	protected SeqResult exec() {
		// When DbUtil.checkUserCong denies Write permission, the sequence fails before any lookup.
		if (!DbUtil.checkUserCong(IDbUtil.Permission.Write, parent)) {
			return SeqResult.SeqFailed;
		}
		findConfirmation();
		if (dlgSelectEvent == null) {
			dlgSelectEvent = new DlgSelectEvent(modalParent);
		}
		dlgSelectEvent.setCanUseFound(getEvent() != null);
		if (dlgSelectEvent.open() == Dialog.OK) {
			if (dlgSelectEvent.getEventResult() == DlgSelectEvent.SelectEventResult.CREATE_NEW) {
				setEvent(createConfirmation());
				setIsNewEvent(true);
			} else {
				setIsNewEvent(false);
				// A found confirmation is reassigned to the current person's id.
				getEvent().setPersonId(getPerson().getId());
			}
			return SeqResult.SeqCompleted;
		} else {
			return SeqResult.SeqCancelled;
		}
	}

	private DomConfirmation createConfirmation() {
		// Needs getEventDate and getPerson to be non-null, or the date copy and id lookup throw
		// NullPointerException.
		DomConfirmation result = new DomConfirmation();
		result.setState(DEFAULT_STATE);
		result.setCongregationName(Resources.getGenString("Unknown"));
		// The search date is copied into a new java.sql.Date by its millisecond value.
		result.setEventDate(new Date(getEventDate().getTime()));
		result.setPersonId(getPerson().getId());
		return result;
	}

	private void findConfirmation() {
		// Resetting the event first keeps a result from an earlier run from surviving a failed or
		// empty lookup, so setCanUseFound receives false in that case.
		setEvent(null);
		Operation.run(parent, true, new IRunnableWithProgress() {
			public void run(IProgressMonitor p) throws InvocationTargetException, InterruptedException {
				try {
					p.beginTask(Resources.getMsgString("Load.Loading"), IProgressMonitor.UNKNOWN);
					setEvent(MConfirmation.getConfirmationForPerson(new Date(getEventDate().getTime()), getPerson()));
					p.done();
				} catch (SQLException ex) {
					p.done();
					// After a database error the event stays null and the error is reported, and
					// exec continues to the dialog.
					SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Load"));
				}
			}
		});
	}

}
