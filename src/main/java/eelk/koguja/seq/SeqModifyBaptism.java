/*
 * Lets the user edit an existing baptism after a write-permission check on it, then tells modify
 * listeners about the saved result. The edit dialog is kept in a field and reused on later runs,
 * and it is rebuilt with create() each time.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgBaptismEdit;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomBaptism;
import eelk.koguja.util.DbUtil;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.IDbUtil;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class SeqModifyBaptism extends SeqModify {
    private DlgBaptismEdit dlgBaptismEdit;

    public SeqModifyBaptism(Shell parent) {
        super(parent);
    }

    @Override
    protected SeqResult exec() {
        // A failed write check on this baptism id ends the run as SeqFailed before any dialog is
        // built.
        if (!DbUtil.checkUserBaptism(IDbUtil.Permission.Write, this.getObjectId(),
                GuiUtil.activeShell())) {
            return SeqResult.SeqFailed;
        }

        if (dlgBaptismEdit == null) {
            dlgBaptismEdit = new DlgBaptismEdit(modalParent);
        }
        // create() comes before getView(), so the view is in place when the object id is handed
        // over.
        this.dlgBaptismEdit.create();
        dlgBaptismEdit.getView().setObjectID(this.getObjectId());

        // enter/edit baptism details
        if (dlgBaptismEdit.open() == Window.OK) {
            DomBaptism confirmedBaptism = dlgBaptismEdit.getView().getBaptism();
            // Listeners hear of the change only when the dialog closes with OK; cancelling changes
            // nothing and gives SeqCancelled.
            BusinessObjectEventFactory.notifyModifyListeners(confirmedBaptism);
            return SeqResult.SeqCompleted;
        } else {
            return SeqResult.SeqCancelled;
        } 
    }

}
