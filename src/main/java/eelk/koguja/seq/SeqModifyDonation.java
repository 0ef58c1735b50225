/*
 * Edits a donation: it checks that the user may write to the donation with the current object id,
 * then shows the cached edit dialog for that id. On OK it announces the edited donation to modify
 * listeners.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgDonationEdit;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomDonation;
import eelk.koguja.util.DbUtil;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.IDbUtil;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class SeqModifyDonation extends SeqModify {
    private DlgDonationEdit dlgDonationEdit;

    public SeqModifyDonation(Shell parent) {
        super(parent);
    }

    @Override
    protected SeqResult exec() {
        // Without write permission the run ends with SeqFailed, before the dialog exists.
        if (!DbUtil.checkUserDonation(IDbUtil.Permission.Write, this.getObjectId(),
                GuiUtil.activeShell())) {
            return SeqResult.SeqFailed;
        }

        if (dlgDonationEdit == null) {
            dlgDonationEdit = new DlgDonationEdit(modalParent);
        }
        // create() runs every time, so the view used below is fresh for this id.
        this.dlgDonationEdit.create();
        dlgDonationEdit.getView().setObjectID(this.getObjectId());

        // enter/edit donation details
        if (dlgDonationEdit.open() == Window.OK) {
            DomDonation donation = dlgDonationEdit.getView().getDonation();
            // Only the OK path notifies listeners; any other close code returns SeqCancelled.
            BusinessObjectEventFactory.notifyModifyListeners(donation);
            return SeqResult.SeqCompleted;
        } else {
            return SeqResult.SeqCancelled;
        } 
    }

}
