package eelk.koguja.seq;

import eelk.koguja.model.DomReportField;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * The members of the session's congregation by year: those who joined, those who left and the
 * members at the end of the year.
 */
public class SeqReportMembersByYear extends SeqReportMembersByAge {

  public SeqReportMembersByYear(Shell parent) {
    super(parent, "report.membersbyyear", "v_report_membersbyyear");
  }

  @Override
  protected List<DomReportField> getReportFields() {
    return fields("report.membersbyyear.", "year", "joined", "departed", "members");
  }

  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/membersbyyear.jasper";
  }
}
