/*
 * Opens the relationship dialog for exactly two persons selected in the main window's person
 * results, provided the user has write permission. The first selected person becomes person 1 and
 * the second becomes person 2.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.dlg.DlgRelationship;
import eelk.koguja.search.Result;
import eelk.koguja.util.DbUtil;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.IDbUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class SeqEstRelationship extends Sequence {
    private DlgRelationship dlgRelationship;

    public SeqEstRelationship(Shell parent) {
        super(parent);
    }

    protected SeqResult exec() {
        List<Result> persons = DlgMain.instance().getVMain().getSelectedResults(SearchMode.PERSON);
        // Any count other than two, zero included, shows an information message and fails.
        if (persons.size() != 2) {
            GuiUtil.informationDialog(parent, "Err.Relationship.IllegalNumberOfPersons");
            return SeqResult.SeqFailed;
        }
        if (!DbUtil.checkUserCong(IDbUtil.Permission.Write, parent))
            return SeqResult.SeqFailed;
        // The dialog object is kept and reused across runs, and create() is called every time
        // before its view is filled and the dialog is opened.
        if (dlgRelationship == null)
            dlgRelationship = new DlgRelationship(modalParent);
        dlgRelationship.create();
        dlgRelationship.getView().setPerson1Id(persons.get(0).getId());
        dlgRelationship.getView().setPerson2Id(persons.get(1).getId());
        dlgRelationship.open();
        return SeqResult.SeqCompleted;
    }
}
