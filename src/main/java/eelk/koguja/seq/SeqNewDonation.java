/*
 * Records a new donation. It uses the base new-event permission check and person selection,
 * prefills the donating person when exactly one is selected, and opens a cached dialog. When OK is
 * pressed in donation search mode, create listeners receive the donation along with its type and
 * congregation, all read from the view.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgDonationEdit;
import eelk.koguja.dlg.DlgMain;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomCongregation;
import eelk.koguja.model.DomDonation;
import eelk.koguja.model.DomDonationType;
import eelk.koguja.Session.SearchMode;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Sequence to add a donation. 
 */
public class SeqNewDonation extends SeqNewEvent {
    private DlgDonationEdit dlgDonationEdit;

    public SeqNewDonation(Shell parent) {
        super(parent);
    }

    @Override
    protected SeqResult exec() {
        
        SeqResult res = super.exec();
        // Only SeqProceeded from the base class lets the sequence continue; any other result is
        // passed back as is.
        if (res != SeqResult.SeqProceeded) return res;

        if (dlgDonationEdit == null) {
            dlgDonationEdit = new DlgDonationEdit(modalParent);
        }

        // set contextual information if reasonable
        if (this.getSelectedPersonsCount() == 1) {
            // Prefill needs exactly one selected person; for example, three selected persons leave
            // the donor field to the user.
            this.dlgDonationEdit.create();
            dlgDonationEdit.getView().setDonatingPersonId(this.getSelectedPersonId(0));
        }
        
        // enter donation details
        if (dlgDonationEdit.open() == Window.OK) {
            // Only in DONATION mode are the donation, its type and its congregation fetched and
            // broadcast; in any other mode the OK path simply completes.
            if (DlgMain.instance().getVMain().getMode() == SearchMode.DONATION) {
                // notify any listeners about the new donation
                DomDonation donation = dlgDonationEdit.getView().getDonation();
                DomDonationType donType = dlgDonationEdit.getView().getDonationType();
                DomCongregation congregation = dlgDonationEdit.getView().getDonationCong();
                BusinessObjectEventFactory.notifyCreateListeners(donation, donType, congregation);
            }
            return SeqResult.SeqCompleted;
        } else {
            return SeqResult.SeqCancelled;
        } 
    }
}
