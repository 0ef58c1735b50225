/*
 * Deletes the selected wedding records: it checks delete permission on every selected id, asks for
 * confirmation, deletes each id, then commits once. A failed check, a declined dialog, or a
 * database or not-found error ends the step with the matching SeqResult. Listeners learn of the
 * deletions only after a successful commit.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.dao.MWedding;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomWedding;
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

public class SeqDeleteWedding extends SeqDelete {
    public final static Logger logger = Logger.getLogger(SeqDeleteWedding.class);

    public SeqDeleteWedding(Shell parent) {
        super(parent);
    }

    protected SeqResult exec() {
        // All ids pass the check before anything is deleted, so one refused id leaves every record
        // in place.
        for (Result r:getObjects()) {
            if (!DbUtil.checkUserWedding(IDbUtil.Permission.Delete, r.getId(), GuiUtil.activeShell()))
                return SeqResult.SeqFailed;
        }
        if (!GuiUtil.confirmationDialog(parent, "Msg.Delete.Wedding"))
            return SeqResult.SeqCancelled;
    
        try {
            // Commit is reached only when every delete succeeded; an error part-way rolls back
            // instead.
            for (Result r:getObjects()) {
                MWedding.instance().delete(r.getId());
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
        // This runs outside the try and after the commit, so rolled-back deletions never produce
        // events.
        notifyDeletedListeners();
        return SeqResult.SeqCompleted;
    }

    protected void notifyDeletedListeners() {
        for (Result r:getObjects()) {
            DomWedding p = new DomWedding();
            p.setId(r.getId());
            BusinessObjectEventFactory.notifyDeleteListeners(p);
        }
    }

}
