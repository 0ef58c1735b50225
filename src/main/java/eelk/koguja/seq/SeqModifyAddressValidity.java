package eelk.koguja.seq;

import eelk.koguja.dao.MPersonAddress;
import eelk.koguja.dlg.DlgSetValidityPeriodAddress;
import eelk.koguja.dlg.DlgValidityAddress;
import eelk.koguja.model.DomPerson;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Changes the validity dates of the (personal) address.
 * If more than one person uses the address, asks whether we want
 * to change all or only the one.
 * 
 * Postcondition: validFrom, validTo are set if sequence completed
 * 	successfully.
 * If the user chooses "all", they are saved for all persons before this
 * sequence completes. Otherwise the caller has to save them.
 */

public class SeqModifyAddressValidity extends SeqManageAddress {

	public static final Logger logger = Logger
			.getLogger(SeqModifyAddressValidity.class);

	private Date validFrom;
	private Date validTo;
	private boolean saveSucceeded;
	private DlgValidityAddress dlgValidityAddress;
	private DlgSetValidityPeriodAddress dlgValidityPeriod;

	public SeqModifyAddressValidity(Shell parent) {
		super(parent);
	}

	/**
	 * @return the validFrom the date and/or fuzzy flag from which the address
	 *         is valid
	 * @category getter
	 */
	public Date getValidFrom() {
		return this.validFrom;
	}

	/**
	 * @param validFrom the date from which the address is valid
	 * @category setter
	 */
	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	/**
	 * @return the validTo the date and fuzzy flag until the address is valid
	 * @category getter
	 */
	public Date getValidTo() {
		return this.validTo;
	}

	/**
	 * @param validTo the date and/or fuzzy flag  until the address is valid
	 * @category setter
	 */
	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}

	@Override
	protected SeqResult exec() {
		// Ask whether to set validity for all destinations using that address
		//or only for this receiver
		if (dlgValidityAddress == null)
			dlgValidityAddress = new DlgValidityAddress(modalParent.getShell());
		// setAddress() must be called first, because getAddress() is dereferenced here without a
		// null check.
		dlgValidityAddress.setAddressText(getAddress().toString());
		List<DomPerson> lstPersonsOnAddress = getPersonsUsingAddress();
		dlgValidityAddress.setPersons(lstPersonsOnAddress);
		// The scope question is asked only when more than one person uses the address; with one
		// person the change stays local.
		if (lstPersonsOnAddress.size() > 1) {
			if (dlgValidityAddress.open() != Window.OK)
				return SeqResult.SeqCancelled;
			setGlobal(dlgValidityAddress.validateAll());
		} else
			setGlobal(false);//is not relevant, but set false for good measure
		// Get the dates
		if (dlgValidityPeriod == null)
			dlgValidityPeriod = new DlgSetValidityPeriodAddress(modalParent
				.getShell());
		// create() must run before the view is filled, because getView() depends on it.
		dlgValidityPeriod.create();
		// The current dates are shown as the starting values.
		dlgValidityPeriod.getView().setValidFrom(getValidFrom());
		dlgValidityPeriod.getView().setValidTo(getValidTo());
		dlgValidityPeriod.getView().refresh();
		if (dlgValidityPeriod.open() != Window.OK)
			return SeqResult.SeqCancelled;
		// The dates are overwritten only after the dialog is confirmed; cancelling keeps the
		// earlier values.
		setValidFrom(dlgValidityPeriod.getView().getValidFrom());
		setValidTo(dlgValidityPeriod.getView().getValidTo());
		// Only the "all persons" choice saves here; otherwise the caller saves the dates.
		if (isGlobal())
			if (!save())
				return SeqResult.SeqFailed;
		return SeqResult.SeqCompleted;
	}

	/**
	 * Writes the dates for every person on the address. The outcome goes back through
	 * saveSucceeded because the runnable cannot return it.
	 */
	private boolean save() {
		saveSucceeded = true; //assume success unless it fails
		Operation.run(parent, true, new IRunnableWithProgress() {
			@Override
			public void run(final IProgressMonitor p) throws InvocationTargetException,
					InterruptedException {
				try {
					p.beginTask(Resources.getMsgString("Save.Saving"),
						IProgressMonitor.UNKNOWN);
					//Convert java.util.Date to java.sql.Date (date only)
					Date from = getValidFrom();
					Date to = getValidTo();
					// A null date is passed on as null instead of being converted.
					MPersonAddress.instance().modifyAll(getAddress().getId(),
						(from == null ? null : new java.sql.Date(from.getTime())),
						(to == null ? null : new java.sql.Date(to.getTime())));
					p.done();
				} catch (SQLException ex) {
					p.done();
					SwtExceptionHandler.instance().Ex(ex, logger,
						Resources.getErrString("Save"));
					saveSucceeded = false;
				}
			}
		});
		return saveSucceeded; //TODO another way to check
	}
}
