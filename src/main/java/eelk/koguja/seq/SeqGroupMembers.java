/*
 * Opens the person group dialog for one person after checking that the user may write to both the
 * congregation and that person.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgPersonGroup;
import eelk.koguja.util.DbUtil;
import eelk.koguja.util.IDbUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

public class SeqGroupMembers extends Sequence {

	private final int personId;

	public SeqGroupMembers(Shell parent, int personId) {
		super(parent);
		this.personId = personId;
	}

	@Override protected SeqResult exec() {
		// Either failed permission check returns SeqFailed before the dialog is shown.
		if (!DbUtil.checkUserCong(IDbUtil.Permission.Write, parent))
			return SeqResult.SeqFailed;
		if (!DbUtil.checkUserPerson(IDbUtil.Permission.Write, personId, parent))
			return SeqResult.SeqFailed;
		
		final DlgPersonGroup dlgPersonGroup = new DlgPersonGroup(modalParent, personId);
		dlgPersonGroup.open();
		
		// Only the OK return code counts as completed; closing the dialog any other way gives
		// SeqCancelled.
		if (dlgPersonGroup.getReturnCode() == Dialog.OK)
			return SeqResult.SeqCompleted;
		else
			return SeqResult.SeqCancelled;
	}
}
