/*
 * Edits a person through two write checks, first one on the congregation and then one on this
 * person id. After both pass it opens a reused person dialog for that id, and on OK it notifies
 * modify listeners.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgPersonEdit;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomPerson;
import eelk.koguja.util.DbUtil;
import eelk.koguja.util.IDbUtil;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class SeqModifyPerson extends SeqModify {
    private DlgPersonEdit dlgPersonEdit;

    public SeqModifyPerson(Shell parent) {
        super(parent);
    }

    @Override
    protected SeqResult exec() {
        // Both checks use this.parent, not the active shell, and either failure gives SeqFailed;
        // the person check runs only if the congregation check passes.
        if (!DbUtil.checkUserCong(IDbUtil.Permission.Write, this.parent)) return SeqResult.SeqFailed;
        if (!DbUtil.checkUserPerson(IDbUtil.Permission.Write, this.getObjectId(), this.parent)) {
            return SeqResult.SeqFailed;
        }

        if (dlgPersonEdit == null) dlgPersonEdit = new DlgPersonEdit(modalParent);
        // create() builds the view before the object id is set on it.
        this.dlgPersonEdit.create();
        dlgPersonEdit.getView().setObjectID(this.getObjectId());

        // enter/edit person details
        if (dlgPersonEdit.open() == Window.OK) {
            DomPerson confirmedPerson = dlgPersonEdit.getView().getPerson();
            // Listeners hear of the person only after OK; any other close returns SeqCancelled.
            BusinessObjectEventFactory.notifyModifyListeners(confirmedPerson);
            return SeqResult.SeqCompleted;
        } else {
            return SeqResult.SeqCancelled;
        } 
    }

}
