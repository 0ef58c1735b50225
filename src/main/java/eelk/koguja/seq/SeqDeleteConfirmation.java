/*
 * Deletes the selected confirmation records: it checks delete permission on every selected id,
 * asks the user to confirm, deletes each id, then commits once. A failed check, a declined dialog,
 * or a database or not-found error ends the step with the matching SeqResult. Listeners are told
 * of the deletions only after a successful commit.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.dao.MConfirmation;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomConfirmation;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.Result;
import eelk.koguja.util.DbUtil;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.IDbUtil;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Shell;

public class SeqDeleteConfirmation extends SeqDelete {
    public final static Logger logger = Logger.getLogger(SeqDeleteConfirmation.class);

    public SeqDeleteConfirmation(Shell parent) {
        super(parent);
    }

    protected SeqResult exec() {
        // All ids pass the permission check before any delete starts, so a single refused id
        // leaves every record in place.
        for (Result r:getObjects()) {
            if (!DbUtil.checkUserConfirmation(IDbUtil.Permission.Delete, r.getId(), GuiUtil.activeShell()))
                return SeqResult.SeqFailed;
        }
        if (!GuiUtil.confirmationDialog(parent, "Msg.Delete.Confirmation"))
            return SeqResult.SeqCancelled;
    
        try {
            // Commit is reached only when every delete succeeded; an error part-way rolls back
            // instead.
            for (Result r:getObjects()) {
                MConfirmation.instance().delete(r.getId());
            }
            Session.connection().commit();
        }
        catch (SQLException ex) {
            Session.rollback();
            SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Delete"));
            return SeqResult.SeqFailed;
        }
        catch (ObjectNotFound ex) {
            Session.rollback();
            SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("ObjectNotFound"));
            return SeqResult.SeqFailed;
        }
        // This is outside the try and after the commit, so rolled-back deletions never produce
        // events.
        notifyDeletedListeners();
        return SeqResult.SeqCompleted;
    }

    protected void notifyDeletedListeners() {
        for (Result r:getObjects()) {
            DomConfirmation p = new DomConfirmation();
            p.setId(r.getId());
            BusinessObjectEventFactory.notifyDeleteListeners(p);
        }
    }

}
