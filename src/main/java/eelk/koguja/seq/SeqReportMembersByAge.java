/*
 * Members-by-age report that reads rows by congregation, not by selection. doQuery asks the view
 * only for the session congregation's rows. The constructor passes null results, so no id
 * constraint is set and the progress is indeterminate. SeqReportMembersByYear reuses the query
 * with another view, fields and template.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.model.DomReportField;
import eelk.koguja.report.MultiRSDataSource;
import eelk.koguja.util.Resources;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

/**
 * The current members of the session's congregation by ten-year age group: men, women and all.
 */
public class SeqReportMembersByAge extends SeqDefaultReport {
  /** The report's view, with a row per congregation_id and group. */
  private final String view;

  public SeqReportMembersByAge(Shell parent) {
    // Title key and view are passed on so that a subclass can swap both.
    this(parent, "report.membersbyage", "v_report_membersbyage");
  }

  protected SeqReportMembersByAge(Shell parent, String titleKey, String view) {
    // Null results: the rows are chosen by congregation, not by the user's selection.
    super(parent, Resources.getString(titleKey), null);
    this.view = view;
  }

  @Override
  protected List<DomReportField> getReportFields() {
    return fields("report.membersbyage.", "agefrom", "ageto", "men", "women", "total");
  }

  @Override
  protected JRDataSource doQuery(List<DomReportField> orderFields, Map<String, Object> constraints, IProgressMonitor p) throws SQLException {
    // A single key, the current congregation's id, so queryView runs one query; by default the
    // rows are sorted on agefrom, then ageto.
    return queryView(new MultiRSDataSource(), view, "congregation_id", Collections.singletonList(Session.congregation().getId()), orderFields, p);
  }

  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/membersbyage.jasper";
  }
}
