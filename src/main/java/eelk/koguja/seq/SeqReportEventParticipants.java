/*
 * Reads event participants from v_report_<event type>list_participants for every id in the "id"
 * constraint, one row per person with the event id and names. The subclass supplies the event type
 * through getEventType, which forms both the view name and the id column name. SeqReportEvent
 * builds an anonymous subclass and calls doQuery directly to attach these rows to its events. exec
 * completes at once without querying.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.model.DomReportField;
import eelk.koguja.report.DataSourceRowComparator;
import eelk.koguja.report.MultiRSDataSource;
import eelk.koguja.search.Result;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

/** displays the report of event participants */
public abstract class SeqReportEventParticipants extends SeqDefaultReport {

  /** Constructor.*/
  public SeqReportEventParticipants(final Shell parent, List<Result> results) {
    super(parent, "", results);
  }

  @Override
  protected SeqResult exec() {
    return SeqResult.SeqCompleted;
  }

  @Override
  protected List<DomReportField> getReportFields() {
    List<DomReportField> list = new ArrayList<DomReportField>();
    DomReportField field;

    // The header is a raw resource key built from the event type; it is not resolved through
    // Resources.
    field = new DomReportField(getEventType() +"_id", "report.eventlist." +getEventType() +"_id");
    list.add(field);
    field = new DomReportField("firstname", "report.eventlist.firstname");
    list.add(field);
    field = new DomReportField("lastname", "report.eventlist.lastname");
    list.add(field);

    return list;
  }

  @Override
  protected JRDataSource doQuery(List<DomReportField> orderFields, Map<String, Object> constraints, IProgressMonitor p) throws SQLException {
    List<DomReportField> fields = getReportFields();
    String sql = "SELECT " +DomReportField.toColumnNames(fields, ",") +" FROM v_report_" +getEventType() +"list_participants " +
                 " WHERE " +getEventType() +"_id = ?";
    // One statement is prepared once and reused for every id; the finally block closes it on
    // return, cancel or error.
    PreparedStatement ps = Session.prepareStatement(sql);
    try {
      MultiRSDataSource dataSource = new MultiRSDataSource();
      List<?> ids = (List<?>)constraints.get("id");
      // One query runs per id on the same statement, and every participant row is added. Ids that
      // are not Integer are skipped but still count toward progress.
      for (Object id : ids) {
        if (id instanceof Integer) {
          ps.setInt(1, (Integer)id);
          ResultSet rs = ps.executeQuery();
          while (rs.next()) {
            dataSource.add(rs, fields);
          }
          rs.close();
        }
        p.worked(1);
        // Cancelling returns null, which SeqReportEvent.doQuery in turn returns as null.
        if (p.isCanceled()) {
          return null;
        }
      }
      // Sorting happens after all ids are read, so the order follows orderFields rather than the
      // order of the ids.
      Collections.sort(dataSource.data, new DataSourceRowComparator(orderFields));
      return dataSource;
    } finally {
      ps.close();
    }
  }
  
  @Override
  protected String getReportPath() {
    return "eelk/koguja/reports/eventparticipants.jasper";
  }

  /**
   * For example, "baptism" gives the column baptism_id and the view
   * v_report_baptismlist_participants.
   */
  protected abstract String getEventType();
}
