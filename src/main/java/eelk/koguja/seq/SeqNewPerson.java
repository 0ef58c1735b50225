package eelk.koguja.seq;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.dlg.DlgPersonEdit;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomAddress;
import eelk.koguja.model.DomPerson;
import eelk.koguja.util.DbUtil;
import eelk.koguja.util.IDbUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Sequence to add a new person.
 */
public class SeqNewPerson extends Sequence {
	private DlgPersonEdit dlgPersonEdit;

	public SeqNewPerson(Shell parent) {
        super(parent);
	}

	@Override
	protected SeqResult exec() {
		// Only congregation write permission is checked; a refusal ends as SeqFailed before the
		// dialog exists.
		if (!DbUtil.checkUserCong(IDbUtil.Permission.Write, parent)) return SeqResult.SeqFailed;

		if (dlgPersonEdit == null) dlgPersonEdit = new DlgPersonEdit(modalParent);
		
		// enter new person details
		if (dlgPersonEdit.open() == Window.OK) {
            // Listeners hear of the new person only in PERSON mode; in other modes the sequence
            // still completes.
            if (DlgMain.instance().getVMain().getMode() == SearchMode.PERSON) {
                // notify any listeners about the new person
                DomPerson person = dlgPersonEdit.getView().getPerson();
                List<DomAddress> lst = dlgPersonEdit.getView().getPersonAddresses();
                // if multiple addresses are created, only the first one is passed on
                DomAddress addr = null;
                // A null or empty address list sends a null address to the listeners.
                if (lst != null && lst.size() != 0) addr = lst.get(0);
                BusinessObjectEventFactory.notifyCreateListeners(person, addr);
            }
		    return SeqResult.SeqCompleted;
		} else {
			return SeqResult.SeqCancelled;
		} 
	}
}
