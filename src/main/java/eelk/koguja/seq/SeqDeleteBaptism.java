/*
 * Deletes the selected baptism records: it checks delete permission on every selected id, asks for
 * confirmation, deletes each id, then commits once. A failed check, a declined dialog, or a
 * database or not-found error ends the step with the matching SeqResult. Listeners hear of the
 * deletions only after a successful commit.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.dao.MBaptism;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomBaptism;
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

public class SeqDeleteBaptism extends SeqDelete {
    public final static Logger logger = Logger.getLogger(SeqDeleteBaptism.class);

    public SeqDeleteBaptism(Shell parent) {
        super(parent);
    }

    protected SeqResult exec() {
        // Every id is checked before anything is deleted, so one id without permission fails the
        // whole batch with nothing removed.
        for (Result r:getObjects()) {
            if (!DbUtil.checkUserBaptism(IDbUtil.Permission.Delete, r.getId(), GuiUtil.activeShell()))
                return SeqResult.SeqFailed;
        }
        if (!GuiUtil.confirmationDialog(parent, "Msg.Delete.Baptism"))
            return SeqResult.SeqCancelled;

        try {
            // If nothing is selected, this loop does nothing, yet the dialog still appears and an
            // empty commit ends in SeqCompleted.
            for (Result r:getObjects()) {
                MBaptism.instance().delete(r.getId());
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
        // This runs after the commit and outside the try, so no listener is told of a deletion
        // that was rolled back.
        notifyDeletedListeners();
        return SeqResult.SeqCompleted;
    }

    protected void notifyDeletedListeners() {
        for (Result r:getObjects()) {
            DomBaptism p = new DomBaptism();
            p.setId(r.getId());
            BusinessObjectEventFactory.notifyDeleteListeners(p);
        }
    }

}
