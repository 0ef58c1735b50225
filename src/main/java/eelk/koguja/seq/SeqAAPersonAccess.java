/*
 * Edits access for one person: unless DbUtil.checkUserPerson grants Admin permission on personId,
 * it returns SeqFailed and shows nothing. Otherwise a new DlgPersonAccess opens for each run, and
 * OK maps to SeqCompleted while any other close maps to SeqCancelled.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgPersonAccess;
import eelk.koguja.util.DbUtil;
import eelk.koguja.util.IDbUtil;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class SeqAAPersonAccess extends Sequence {
	private final int personId;
	
	public SeqAAPersonAccess(Shell parent, int personId) {
		super(parent);
		this.personId = personId;
	}

	@Override
	protected SeqResult exec() {
		if (!DbUtil.checkUserPerson(IDbUtil.Permission.Admin, personId, parent)) {
			return SeqResult.SeqFailed;
		}
		DlgPersonAccess dlgPersonAccess = new DlgPersonAccess(modalParent, personId);
		dlgPersonAccess.open();
		if (dlgPersonAccess.getReturnCode() == Window.OK) {
			return SeqResult.SeqCompleted;
		} else {
			return SeqResult.SeqCancelled;
		}
	}
}
