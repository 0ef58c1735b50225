package eelk.koguja.seq;

import eelk.koguja.model.DomReportField;
import eelk.koguja.report.MultiRSDataSource;
import eelk.koguja.search.Result;
import eelk.koguja.util.Resources;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

/**
 * List of persons: names, personal code, date of birth, address and congregation, one row a
 * person, from v_report_personlist. The other reports of the selected persons read the same view
 * with their own fields and template.
 */
public class SeqReportPersonList extends SeqDefaultReport {
  /** Prefix of the column headers' keys. */
  static final String PREFIX = "report.personlist.";

  public SeqReportPersonList(Shell parent, List<Result> persons) {
    this(parent, Resources.getString("report.personlist"), persons, true);
  }

  protected SeqReportPersonList(Shell parent, String title, List<Result> persons, boolean configure) {
    super(parent, title, persons, configure);
  }

  @Override
  protected List<DomReportField> getReportFields() {
    return fields(PREFIX, "firstname", "lastname", "personcode", "dateofbirth", "address", "congregation");
  }

  @Override
  protected JRDataSource doQuery(List<DomReportField> orderFields, Map<String, Object> constraints, IProgressMonitor p) throws SQLException {
    return queryView(new MultiRSDataSource(), "v_report_personlist", "id", (List<?>)constraints.get("id"), orderFields, p);
  }

  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/personlist.jasper";
  }
}
