/*
 * Shared first step for sequences that create an event record. It checks congregation write
 * permission and captures the persons selected in the main view, but only when that view is in
 * person search mode. Subclasses call exec first, continue only on SeqProceeded, and then read the
 * selection through the count and id accessors.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Result;
import eelk.koguja.util.DbUtil;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.IDbUtil;
import eelk.koguja.Session.SearchMode;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Base Class for new-Events (= new Baptism, Confirmation, Funeral, ...)
 *   if SearchMode = PERSON -> attach to selected item(s)
 */
public abstract class SeqNewEvent extends Sequence {
    /**
     * Filled anew on each exec and set to null outside person mode, so a selection is never
     * carried over from an earlier run.
     */
    private List<Result> results = null;
    
    public SeqNewEvent(Shell parent) {
        super(parent);
    }

    /**
     * Returns null when there are no results or when i is not below the count; for example, with
     * one selected person, i=1 gives null.
     */
    protected Integer getSelectedPersonId(int i) {
        if (this.results == null) return null;
        
        return ((i< this.getSelectedPersonsCount()) ? results.get(i).getId() : null);
    }

    protected int getSelectedPersonsCount() {
        return (this.results == null ? 0 : this.results.size());
    }

    @Override
    protected SeqResult exec() {
        // A denied congregation write check returns SeqFailed and leaves the results from any
        // earlier run untouched.
        if (!DbUtil.checkUserCong(IDbUtil.Permission.Write,
                GuiUtil.activeShell())) {
                return SeqResult.SeqFailed;
            }
            // if SearchMode==PERSON, then take the selected persons
            if (DlgMain.instance().getVMain().getMode() == SearchMode.PERSON) {
                results = DlgMain.instance().getVMain().getSelectedResults(SearchMode.PERSON);
            } else {
                results = null;
            }

            // SeqProceeded means the checks passed, not that the sequence has finished; subclasses
            // then go on with their own dialogs.
            return SeqResult.SeqProceeded;
    }
}
