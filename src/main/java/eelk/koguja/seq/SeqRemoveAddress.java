/*
 * Removes an address, asking whether to remove it for everyone only when more than one person uses
 * it. exec fills a reused dialog with the address text and the persons on it, and stores the
 * choice through setGlobal. It then runs the save under a progress operation. The seqResult field
 * carries a failure out of that runnable to exec's return value.
 */
package eelk.koguja.seq;

import eelk.koguja.dao.MAddress;
import eelk.koguja.dlg.DlgRemoveAddress;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Sequence for removing an address, optionally from all persons using it.
 */
public class SeqRemoveAddress extends SeqManageAddress {

	public static final Logger logger = Logger.getLogger(SeqRemoveAddress.class);
	private SeqResult seqResult;
	private DlgRemoveAddress dlgRemAddress;

	public SeqRemoveAddress(Shell parent) {
		super(parent);
	}

	@Override
	protected SeqResult exec() {
		if (dlgRemAddress == null) {
			// The dialog is parented on modalParent's shell and kept for later runs.
			dlgRemAddress = new DlgRemoveAddress(modalParent.getShell());
		}
		dlgRemAddress.setAddressText(getAddress().toString());
		List<DomPerson> lstPersonsOnAddress = getPersonsUsingAddress();
		dlgRemAddress.setPersons(lstPersonsOnAddress);

		// With three persons on the address, the dialog asks, and its removeAll answer sets the
		// global flag. With one or no person, no dialog appears, global is false, and the
		// operation deletes nothing but still returns SeqCompleted.
		if (lstPersonsOnAddress.size() > 1) {
			if (dlgRemAddress.open() != Dialog.OK) {
				// Cancelling the dialog leaves the address untouched.
				return SeqResult.SeqCancelled;
			}
			setGlobal(dlgRemAddress.removeAll());
		} else {
			setGlobal(false);
		}

		// Set before the operation; the runnable switches it to failed on error
		seqResult = SeqResult.SeqCompleted;
		Operation.run(parent, true, new IRunnableWithProgress() {
			public void run(IProgressMonitor p) throws InvocationTargetException, InterruptedException {
				try {
					p.beginTask(Resources.getMsgString("Save"), IProgressMonitor.UNKNOWN);
					// Only a removal for all persons, chosen in this run, deletes the address row.
					if (isGlobal()) {
						MAddress.instance().delete(getAddress().getId());
					}
					p.done();
				} catch (SQLException ex) {
					p.done();
					SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Save"));
					// A field is used instead of a local because the anonymous runnable cannot
					// assign a local variable of exec. Both error kinds report the error and mark
					// the sequence failed.
					seqResult = SeqResult.SeqFailed;
				} catch (ObjectNotFound ex) {
					p.done();
					SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Save"));
					seqResult = SeqResult.SeqFailed;
				}
			}
		});

		return seqResult;
	}
}
