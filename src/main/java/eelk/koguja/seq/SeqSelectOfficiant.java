/*
 * Shows a dialog for picking an officiant and keeps the chosen person. exec builds or reuses the
 * dialog, loads its list inside a progress operation, refreshes the view and opens it. On OK, the
 * view's selected person is stored for getPerson.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.dlg.DlgSelectOfficiant;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class SeqSelectOfficiant extends Sequence {
	public static final Logger logger = Logger.getLogger(SeqSelectOfficiant.class);

	/**
	 * Null until a selection is confirmed. A cancelled run leaves the previous choice in place.
	 */
	private DomPerson person = null;
	private DlgSelectOfficiant dlgSelectOfficiant;
	

	public SeqSelectOfficiant(Shell parent) {
		super(parent);
	}

	public DomPerson getPerson() {
		return person;
	}

	@Override
	protected SeqResult exec() {
		
		// The dialog object is kept across runs, but create() is called on every run so its view
		// exists before loading.
		if (dlgSelectOfficiant == null)
			dlgSelectOfficiant = new DlgSelectOfficiant(modalParent);
		
		// ensure dialog is created
		dlgSelectOfficiant.create();

		// populate data
		Operation.run(parent, true, new IRunnableWithProgress() {
			@Override
         public void run(IProgressMonitor p) throws InvocationTargetException, InterruptedException {
				try {
					dlgSelectOfficiant.getSelectOfficiantsView().load(p);
				}
				catch (SQLException ex) {
					// A load error is rolled back and reported, yet the dialog still refreshes and
					// opens with whatever the view holds.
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
		dlgSelectOfficiant.getSelectOfficiantsView().refresh();
		
		// open dialog
		if (dlgSelectOfficiant.open() == Window.OK) {
			person = dlgSelectOfficiant.getSelectOfficiantsView().getPerson();
			return SeqResult.SeqCompleted;
		}
		else {
			return SeqResult.SeqCancelled;
		}
	}
}
