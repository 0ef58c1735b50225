/*
 * Records a new confirmation. It runs the base new-event check and selection capture, prefills the
 * confirmed person when exactly one person is selected, and opens a cached dialog. After OK,
 * create listeners are notified only in confirmation search mode.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgConfirmationEdit;
import eelk.koguja.dlg.DlgMain;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomConfirmation;
import eelk.koguja.Session.SearchMode;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Sequence to add a confirmation. 
 */
public class SeqNewConfirmation extends SeqNewEvent {
    private DlgConfirmationEdit dlgConfEdit;

    public SeqNewConfirmation(Shell parent) {
        super(parent);
    }

    @Override
    protected SeqResult exec() {

        SeqResult res = super.exec();
        // SeqFailed from the base class's congregation check stops the sequence before any dialog
        // work.
        if (res != SeqResult.SeqProceeded) return res;

        if (dlgConfEdit == null) {
            dlgConfEdit = new DlgConfirmationEdit(modalParent);
        }

        // set contextual information if reasonable
        if (this.getSelectedPersonsCount() == 1) {
            // create() is called only on this path, so the view exists when the person id is set;
            // with 0 or 2 selections open() builds it.
            this.dlgConfEdit.create();
            dlgConfEdit.getView().setConfirmedPersonId(this.getSelectedPersonId(0));
        }

        // enter confirmation details
        if (dlgConfEdit.open() == Window.OK) {
            // The mode is read after the dialog closes, so a mode other than CONFIRMATION means no
            // create event is sent.
            if (DlgMain.instance().getVMain().getMode() == SearchMode.CONFIRMATION) {
                // notify any listeners about the new confirmation
                DomConfirmation confirmation = dlgConfEdit.getView().getConfirmation();
                BusinessObjectEventFactory.notifyCreateListeners(confirmation);
            }
            return SeqResult.SeqCompleted;
        } else {
            return SeqResult.SeqCancelled;
        } 
    }

}
