/*
 * Does the same per-congregation permission write as MUser.setUserCong, but for a task that
 * reports progress and can be cancelled. Each entry adds one unit of work to the Eclipse progress
 * monitor. It returns 0 on completion or for an empty list, and -1 if cancelled. For a non-empty
 * list the monitor must be non-null.
 */
package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomUserCongregation;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class MUserSwt extends MUser {
  
  public static int setUserCong(List<DomUserCongregation> list, 
      IProgressMonitor monitor)
      throws SQLException {
    if (list == null || list.isEmpty()) {
      return 0;
    }
    String sql = "{call set_user_cong(?,?,?)}";
    Integer permission = null;
    
    CallableStatement cs = Session.prepareCall(sql);
    for (DomUserCongregation object : list) {
      // Checked before each row. On cancel, the connection is rolled back so the calls already
      // made in this loop are undone rather than left half-applied.
      if (monitor.isCanceled()) {
        Session.connection().rollback();
        cs.close();
        return -1;
      }
      cs.setObject(1, object.getUserId(), Types.INTEGER);
      cs.setObject(2, object.getCongregationId(), Types.INTEGER);
      permission = null;
      if (object.isReadAccess()) {
        permission = 0;
      }
      if (object.isWriteAccess()) {
        permission = 1;
      }
      if (object.isAdminAccess()) {
        permission = 2;
      }
      cs.setObject(3, permission, Types.INTEGER);
      cs.execute();
      monitor.worked(1);
    }
    cs.close();
    
    Session.connection().commit();
    return 0;
  }
}
