/*
 * Deletes the selected person records: it checks delete permission on every selected id, asks for
 * confirmation, deletes each id through MPersonSwt, then commits once. A failed check, a declined
 * dialog, or a database or not-found error ends the step with the matching SeqResult. Listeners
 * learn of the deletions only after a successful commit.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.dao.MPersonSwt;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomPerson;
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

public class SeqDeletePerson extends SeqDelete {
    public final static Logger logger = Logger.getLogger(SeqDeletePerson.class);

    public SeqDeletePerson(Shell parent) {
        super(parent);
    }

    protected SeqResult exec() {
        // Each id is checked before any delete, so one refused id fails the batch with nothing
        // removed.
        for (Result r:getObjects()) {
            if (!DbUtil.checkUserPerson(IDbUtil.Permission.Delete, r.getId(), GuiUtil.activeShell()))
                return SeqResult.SeqFailed;
        }
        if (!GuiUtil.confirmationDialog(parent, "Msg.Delete.Person"))
            return SeqResult.SeqCancelled;
    
        try {
            // If nothing is selected, this loop does nothing, yet the dialog still appears and an
            // empty commit returns SeqCompleted.
            for (Result r:getObjects()) {
                MPersonSwt.instance().delete(r.getId());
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
        notifyDeletedListeners();
        return SeqResult.SeqCompleted;
    }

    /**
     * One event is sent per selected id, each with a new DomPerson that carries only that id.
     */
    protected void notifyDeletedListeners() {
        for (Result r:getObjects()) {
            DomPerson p = new DomPerson();
            p.setId(r.getId());
            BusinessObjectEventFactory.notifyDeleteListeners(p);
        }
    }
}
