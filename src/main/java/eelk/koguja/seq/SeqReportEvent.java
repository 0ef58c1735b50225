package eelk.koguja.seq;

import eelk.koguja.model.DomReportField;
import eelk.koguja.report.MultiRSDataSource;
import eelk.koguja.report.ReportItem;
import eelk.koguja.search.Result;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

/** displays the report of events */
public abstract class SeqReportEvent extends SeqDefaultReport {
  /** Prefix of the column headers' keys. */
  static final String PREFIX = "report.eventlist.";

  /** Constructor.*/
  public SeqReportEvent(final Shell parent, final String title, List<Result> results) {
    super(parent, title, results);
  }

  /** Constructor with a configure flag.*/
  public SeqReportEvent(final Shell parent, final String title, List<Result> results, boolean configure) {
    super(parent, title, results, configure);
  }

  /**
   * Each event type supplies the fields of its part report.
   */
  protected abstract List<DomReportField> getPartReportFields();
  
  /**
   * The kind of event (baptism, confirmation or funeral): its rows are read from
   * v_report_&lt;kind&gt;list, its participants by SeqReportEventParticipants.
   */
  protected abstract String getEventType();

  /** The fields every kind has, then the kind's own. */
  @Override
  protected List<DomReportField> getReportFields() {
    List<DomReportField> list = fields(PREFIX, "id", "doc_nr", "state", "application_date", "event_date", "event_time",
        "congregation", "location", "lastname", "firstname", "personcode", "dateofbirth");
    list.addAll(getPartReportFields());
    return list;
  }

  /**
   * The events of the constraint "id", each with its participants as the sub data set under its
   * id (the templates' subreport reads it with getDataSource("id", $F{id})).
   */
  @Override
  protected JRDataSource doQuery(List<DomReportField> orderFields, Map<String, Object> constraints, IProgressMonitor p) throws SQLException {
    List<?> ids = (List<?>)constraints.get("id");
    MultiRSDataSource events = queryView(new MultiRSDataSource(ids.size()), "v_report_" + getEventType() + "list", "id", ids, orderFields, p);
    if (events == null) return null;
    SeqReportEventParticipants participants = new SeqReportEventParticipants(parent, null) {
      @Override
      protected String getEventType() {
        return SeqReportEvent.this.getEventType();
      }
    };
    MultiRSDataSource rows = (MultiRSDataSource)participants.doQuery(participants.getReportFields(), constraints, p);
    if (rows == null) return null;
    for (Map<String, ReportItem> row : rows.data) {
      events.getDataSource((Integer)row.get(getEventType() + "_id").getValue()).add(row);
    }
    return events;
  }
}
