/*
 * Records a new baptism. It first runs the shared new-event checks, prefills the baptized person
 * when exactly one person is selected, and opens a reused dialog. Create listeners are told of the
 * baptism only when the main view is in baptism search mode.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgBaptismEdit;
import eelk.koguja.dlg.DlgMain;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomBaptism;
import eelk.koguja.Session.SearchMode;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class SeqNewBaptism extends SeqNewEvent {
    private DlgBaptismEdit dlgBaptismEdit;

    public SeqNewBaptism(Shell parent) {
        super(parent);
    }

    @Override
    protected SeqResult exec() {
        
        SeqResult res = super.exec();
        // Any result other than SeqProceeded, such as SeqFailed from the congregation write check,
        // is returned unchanged.
        if (res != SeqResult.SeqProceeded) return res;

        if (dlgBaptismEdit == null) {
            dlgBaptismEdit = new DlgBaptismEdit(modalParent);
        }
        
        // set contextual information if reasonable
        if (this.getSelectedPersonsCount() == 1) {
            // With no selection or with two or more persons selected, there is no create() or
            // prefill here; JFace open() then builds the shell itself if none exists.
            this.dlgBaptismEdit.create();
            dlgBaptismEdit.getView().setBaptizedPersonId(this.getSelectedPersonId(0));
        }
        
        // enter baptism details
        if (dlgBaptismEdit.open() == Window.OK) {
            // In any other search mode, for example PERSON, the baptism is saved by the dialog but
            // no create event is sent.
            if (DlgMain.instance().getVMain().getMode() == SearchMode.BAPTISM) {
                // notify any listeners about the new baptism
                DomBaptism baptism = dlgBaptismEdit.getView().getBaptism();
                BusinessObjectEventFactory.notifyCreateListeners(baptism);
            }
            return SeqResult.SeqCompleted;
        } else {
            return SeqResult.SeqCancelled;
        } 
    }
}
