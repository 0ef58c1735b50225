/*
 * Before a donation is saved, checks whether the stored record was changed elsewhere and, if so,
 * lets the user pick the action through warn; otherwise the action is Save. The database check
 * runs inside Operation.run with an indeterminate progress task, and its answer is read from the
 * isDirty field once run returns.
 */
package eelk.koguja.seq;

import eelk.koguja.dao.MDonation;
import eelk.koguja.model.DomDonation;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class SeqCanSaveDonation extends SeqCanSave<DomDonation> {
	public static final Logger logger = Logger.getLogger(SeqCanSaveDonation.class);

	/**
	 * This is a field because the anonymous runnable cannot assign to a local variable of
	 * isDirty().
	 */
	private boolean isDirty;

	public SeqCanSaveDonation(Shell parent) {
		super(parent);
	}

	@Override
	protected SeqResult exec() {
		setSaveAction(isDirty() ? warn("Dirty.Donation") : SaveAction.Save);
		return SeqResult.SeqCompleted;
	}

	/**
	 * True if the data to be saved and data in database were last modified by
	 * different objects/users (aka object is dirty).
	 */
	private boolean isDirty() {
		// Reset on each call so a reused sequence never returns a stale true. An SQL error is
		// reported and leaves the value false, so the save goes ahead.
		isDirty = false;
		Operation.run(parent, true, new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor p) throws InvocationTargetException, InterruptedException {
				try {
					p.beginTask(Resources.getMsgString("Load.Loading"), IProgressMonitor.UNKNOWN);
					isDirty = MDonation.isDirty(getObject());
					p.done();
				} catch (SQLException ex) {
					p.done();
					SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Load"));
				}
			}
		});
		return isDirty;
	}
}
