/*
 * Edits a funeral record after checking that the user may write to this funeral id. It opens a
 * reused edit dialog for that id, and on OK it sends the funeral from the view to modify
 * listeners.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgFuneralEdit;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomFuneral;
import eelk.koguja.util.DbUtil;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.IDbUtil;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class SeqModifyFuneral extends SeqModify {
    private DlgFuneralEdit dlgFuneralEdit;

    public SeqModifyFuneral(Shell parent) {
        super(parent);
    }

    @Override
    protected SeqResult exec() {
        // The check uses the object id; if it fails, the result is SeqFailed and no dialog is
        // shown.
        if (!DbUtil.checkUserFuneral(IDbUtil.Permission.Write, this.getObjectId(),
                GuiUtil.activeShell())) {
            return SeqResult.SeqFailed;
        }

        if (dlgFuneralEdit == null) {
            dlgFuneralEdit = new DlgFuneralEdit(modalParent);
        }
        // The dialog is created before its view receives the object id.
        this.dlgFuneralEdit.create();
        dlgFuneralEdit.getView().setObjectID(this.getObjectId());

        // enter/edit funeral details
        if (dlgFuneralEdit.open() == Window.OK) {
            DomFuneral funeral = dlgFuneralEdit.getView().getFuneral();
            // Modify listeners get the view's funeral only after OK; cancelling gives
            // SeqCancelled.
            BusinessObjectEventFactory.notifyModifyListeners(funeral);
            return SeqResult.SeqCompleted;
        } else {
            return SeqResult.SeqCancelled;
        } 
    }
}
