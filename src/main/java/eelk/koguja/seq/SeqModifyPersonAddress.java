package eelk.koguja.seq;

import eelk.koguja.dlg.DlgAddressEdit;
import eelk.koguja.dlg.DlgModifyAddress;
import eelk.koguja.model.DomPerson;

import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class SeqModifyPersonAddress extends SeqManageAddress {
    private DlgAddressEdit dlgAddressEdit;
    private DlgModifyAddress dlgModifyAddress;
    private List<DomPerson> lstPersonsOnAddress;

    public SeqModifyPersonAddress(Shell parent) {
        super(parent);
    }

    @Override
    protected SeqResult exec() {
        // if there is no address, then nothing to do 
        if (getAddress() == null) {
            return SeqResult.SeqFailed;
        }

        // This must run before createDialogs, which hands the list to DlgModifyAddress.
        lstPersonsOnAddress = getPersonsUsingAddress();
        createDialogs();

        // For a shared address, the user decides whether the change applies to all persons on it;
        // if not, the edit view is put in forceCreate mode.
        if (lstPersonsOnAddress.size() > 1) {
            // if address is used by other persons, then a DlgModifyAddress is shown
            if (dlgModifyAddress.open() != Window.OK) {
                // The edit dialog's shell, made by createDialogs, is never opened now.
                dlgAddressEdit.close();
                return SeqResult.SeqCancelled;
            }

            if (!dlgModifyAddress.modifyAll()) {
                // set the forceCreate-stamp on edit dialog
                dlgAddressEdit.getView().forceCreate();
            }
        }
        // If no person uses the address yet, then set the current address in Edit dialog.
        if (lstPersonsOnAddress.size() == 0) dlgAddressEdit.getView().setAddress(getAddress());

        if (dlgAddressEdit.open() != Window.OK) return SeqResult.SeqCancelled;

        setAddress(dlgAddressEdit.getView().getAddress());
        return SeqResult.SeqCompleted;
    }

    private void createDialogs() {
        if (dlgModifyAddress == null) {
            dlgModifyAddress = new DlgModifyAddress(modalParent);
        }
        dlgModifyAddress.setAddressText(getAddress().toString());
        dlgModifyAddress.setPersons(lstPersonsOnAddress);
        if (dlgAddressEdit == null) dlgAddressEdit = new DlgAddressEdit(modalParent);
        dlgAddressEdit.create();
        dlgAddressEdit.getView().setObjectID(getAddress().getId());
    }
}
