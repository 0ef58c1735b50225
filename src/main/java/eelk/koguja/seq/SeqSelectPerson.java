/*
 * Shows a person-picking dialog filtered by conditions from the caller and keeps the chosen
 * person's id. setSearchCond is meant to run before exec, which passes the conditions to the view
 * before its data is loaded in a progress operation. The dialog then opens, and on OK the view's
 * object id is stored for getPersonId.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.dlg.DlgSelectPerson;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.sql.Date;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class SeqSelectPerson extends Sequence {
	public static final Logger logger = Logger.getLogger(SeqSelectPerson.class);

	private String firstName;
	private String lastName;
	private Date date;
	private String code;
	private boolean all;
	/**
	 * Null until a selection is confirmed. A cancelled run keeps the previous id.
	 */
	private Integer personId;

	private DlgSelectPerson dlgSelectPerson;
	

	public SeqSelectPerson(Shell parent) {
		super(parent);
	}

	/**
	 * Only stores the values, which reach the dialog on the next exec. If it is never called, the
	 * three strings and the date are null and all is false.
	 */
	public void setSearchCond(String firstName, String lastName, Date date, String code, boolean all) { 
		this.firstName = firstName;
		this.lastName = lastName;
		this.date = date;
		this.code = code;
		this.all = all;
	}

	public Integer getPersonId() {
		return personId;
	}

	@Override
	protected SeqResult exec() {
		if (dlgSelectPerson == null)
			dlgSelectPerson = new DlgSelectPerson(modalParent);
		dlgSelectPerson.create();
		
		// set search conditions
		dlgSelectPerson.getSelectPersonsView().setSearchCond(firstName, lastName, date, code, all);
		
		// populate data
		Operation.run(parent, true, new IRunnableWithProgress() {
			@Override
         public void run(IProgressMonitor p) throws InvocationTargetException, InterruptedException {
				try {
					dlgSelectPerson.getSelectPersonsView().load(p);
				}
				catch (SQLException ex) {
					// On a load failure the transaction is rolled back and the error shown, yet
					// the dialog still refreshes and opens.
					p.done();
					Session.rollback();
					SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Load")); //$NON-NLS-1$
				}
				catch (ObjectNotFound ex) {
					p.done();
					Session.rollback();
					SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("ObjectNotFound")); //$NON-NLS-1$
				}
         }
		});
		dlgSelectPerson.getSelectPersonsView().refresh();
		
		// open dialog
		if (dlgSelectPerson.open() == Window.OK) {
			personId = dlgSelectPerson.getSelectPersonsView().getObjectID();
			return SeqResult.SeqCompleted;
		}
		else {
			return SeqResult.SeqCancelled;
		}
	}
}
