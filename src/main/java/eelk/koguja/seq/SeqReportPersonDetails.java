/*
 * Person details report: the person list's view query with sixteen columns and its own template;
 * the configure flag lets callers skip the setup dialog.
 */
package eelk.koguja.seq;

import eelk.koguja.model.DomReportField;
import eelk.koguja.search.Result;
import eelk.koguja.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Details of each selected person: personal data, address, congregation and relatives.
 */
public class SeqReportPersonDetails extends SeqReportPersonList {

  public SeqReportPersonDetails(Shell parent, List<Result> persons) {
    this(parent, persons, true);
  }

  public SeqReportPersonDetails(Shell parent, List<Result> persons, boolean configure) {
    super(parent, Resources.getString("report.persondetails"), persons, configure);
  }

  @Override
  protected List<DomReportField> getReportFields() {
    // Every column must exist in v_report_personlist, which queryView selects them from; the
    // default sort is lastname, then firstname; each header key is "report.personlist." + column.
    return fields(PREFIX, "lastname", "firstname", "maidenname", "personcode", "dateofbirth", "placeofbirth", "dateofdeath",
        "profession", "address", "phone", "email", "congregation", "parents", "spouse", "children", "comment");
  }

  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/persondetails.jasper";
  }
}
