/*
 * Edits a wedding once the user is confirmed to have write permission for this wedding id. A
 * cached dialog is rebuilt, given the id and opened, and on OK the wedding from the view goes to
 * modify listeners.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgWeddingEdit;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomWedding;
import eelk.koguja.util.DbUtil;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.IDbUtil;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class SeqModifyWedding extends SeqModify {
    private DlgWeddingEdit dlgWeddingEdit;

    public SeqModifyWedding(Shell parent) {
        super(parent);
    }

    @Override
    protected SeqResult exec() {
        // A denied check returns SeqFailed and no dialog is created.
        if (!DbUtil.checkUserWedding(IDbUtil.Permission.Write, this.getObjectId(),
                GuiUtil.activeShell())) {
            return SeqResult.SeqFailed;
        }

        if (dlgWeddingEdit == null) {
            dlgWeddingEdit = new DlgWeddingEdit(modalParent);
        }
        // create() before getView() makes sure the view exists for setObjectID.
        this.dlgWeddingEdit.create();
        dlgWeddingEdit.getView().setObjectID(this.getObjectId());

        // enter/edit wedding details
        if (dlgWeddingEdit.open() == Window.OK) {
            DomWedding wedding = dlgWeddingEdit.getView().getWedding();
            // Only an OK close leads to the listener call; otherwise the result is SeqCancelled.
            BusinessObjectEventFactory.notifyModifyListeners(wedding);
            return SeqResult.SeqCompleted;
        } else {
            return SeqResult.SeqCancelled;
        } 
    }
}
