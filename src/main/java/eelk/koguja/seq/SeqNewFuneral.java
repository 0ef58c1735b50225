/*
 * Records a new funeral. It runs the base new-event step, prefills the buried person when exactly
 * one person is selected, and opens a reused funeral dialog. After OK it notifies create listeners
 * only if the main view is in funeral search mode.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgFuneralEdit;
import eelk.koguja.dlg.DlgMain;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomFuneral;
import eelk.koguja.Session.SearchMode;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class SeqNewFuneral extends SeqNewEvent {
	private DlgFuneralEdit dlgFuneralEdit;

	public SeqNewFuneral(Shell parent) {
        super(parent);
	}

	@Override
	protected SeqResult exec() {
	    
	    SeqResult res = super.exec();
	    // The base step's SeqFailed is returned at once; only SeqProceeded goes on.
	    if (res != SeqResult.SeqProceeded) return res;
	    

		if (dlgFuneralEdit == null) {
			dlgFuneralEdit = new DlgFuneralEdit(modalParent);
		}
		
		// set contextual information if reasonable
		if (this.getSelectedPersonsCount() == 1) {
		    // With exactly one selection, create() builds the view so the buried person id can be
		    // set before open().
		    this.dlgFuneralEdit.create();
		    dlgFuneralEdit.getView().setBuriedPersonId(this.getSelectedPersonId(0));
		}
		
		// enter funeral details
		if (dlgFuneralEdit.open() == Window.OK) {
            // In any mode other than FUNERAL, OK still gives SeqCompleted but no create event is
            // sent.
            if (DlgMain.instance().getVMain().getMode() == SearchMode.FUNERAL) {
                // notify any listeners about the new funeral
                DomFuneral funeral = dlgFuneralEdit.getView().getFuneral();
                BusinessObjectEventFactory.notifyCreateListeners(funeral);
            }
		    return SeqResult.SeqCompleted;
		} else {
			return SeqResult.SeqCancelled;
		} 
	}
}
