/*
 * Edits one confirmation: it checks that the user may write to this confirmation id, then opens a
 * reused edit dialog loaded with that id. On OK it broadcasts the confirmation read back from the
 * view.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgConfirmationEdit;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomConfirmation;
import eelk.koguja.util.DbUtil;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.IDbUtil;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class SeqModifyConfirmation extends SeqModify {
	private DlgConfirmationEdit dlgConfEdit;

	public SeqModifyConfirmation(Shell parent) {
        super(parent);
	}

    @Override
    protected SeqResult exec() {
        // A denied write check returns SeqFailed, and the dialog is neither created nor opened.
        if (!DbUtil.checkUserConfirmation(IDbUtil.Permission.Write, this.getObjectId(),
                GuiUtil.activeShell())) {
            return SeqResult.SeqFailed;
        }

        if (dlgConfEdit == null) {
            dlgConfEdit = new DlgConfirmationEdit(modalParent);
        }
        // The cached dialog is created again on every run, so the view is rebuilt before it gets
        // the object id.
        this.dlgConfEdit.create();
        dlgConfEdit.getView().setObjectID(this.getObjectId());

        // enter/edit confirmation details
        if (dlgConfEdit.open() == Window.OK) {
            DomConfirmation confirmation = dlgConfEdit.getView().getConfirmation();
            // The object read from the view after OK is the one sent to modify listeners.
            BusinessObjectEventFactory.notifyModifyListeners(confirmation);
            return SeqResult.SeqCompleted;
        } else {
            return SeqResult.SeqCancelled;
        } 
    }


}
