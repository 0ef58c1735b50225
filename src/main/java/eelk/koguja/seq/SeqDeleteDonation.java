/*
 * Deletes the selected donation records: it checks delete permission on every selected id, asks
 * for confirmation, deletes each id, then commits once. A failed check, a declined dialog, or a
 * database or not-found error ends the step with the matching SeqResult. Listeners learn of the
 * deletions only after a successful commit.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.dao.MDonation;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomDonation;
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

public class SeqDeleteDonation extends SeqDelete {
    public final static Logger logger = Logger.getLogger(SeqDeleteDonation.class);

    public SeqDeleteDonation(Shell parent) {
        super(parent);
    }

    protected SeqResult exec() {
        // Every id is checked before anything is deleted, so one refused id fails the batch with
        // nothing removed.
        for (Result r:getObjects()) {
            if (!DbUtil.checkUserDonation(IDbUtil.Permission.Delete, r.getId(), GuiUtil.activeShell()))
                return SeqResult.SeqFailed;
        }
        if (!GuiUtil.confirmationDialog(parent, "Msg.Delete.Donation"))
            return SeqResult.SeqCancelled;
    
        try {
            // With an empty selection this loop does nothing, yet the dialog still shows and an
            // empty commit returns SeqCompleted.
            for (Result r:getObjects()) {
                MDonation.instance().delete(r.getId());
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
     * One event is sent per selected id, each carrying a new DomDonation that holds only that id.
     */
    protected void notifyDeletedListeners() {
        for (Result r:getObjects()) {
            DomDonation p = new DomDonation();
            p.setId(r.getId());
            BusinessObjectEventFactory.notifyDeleteListeners(p);
        }
    }

}
