/*
 * Specialises SeqReportEvent for funerals: it gives the event type, the three death fields through
 * getPartReportFields and the compiled template. The public constructor always shows the setup
 * dialog first.
 */
package eelk.koguja.seq;

import eelk.koguja.model.DomReportField;
import eelk.koguja.search.Result;
import eelk.koguja.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * List of the selected funerals with the date, place and certificate of death and the participants, from v_report_funerallist.
 */
public class SeqReportFuneralList extends SeqReportEvent {

  public SeqReportFuneralList(Shell parent, List<Result> funerals) {
    this(parent, Resources.getString("report.funerallist"), funerals, true);
  }

  /**
   * Lets subclasses such as SeqReportFuneralDetails keep these fields and event type while passing
   * their own title, configure flag and template.
   */
  protected SeqReportFuneralList(Shell parent, String title, List<Result> funerals, boolean configure) {
    super(parent, title, funerals, configure);
  }

  @Override
  protected List<DomReportField> getPartReportFields() {
    return fields(PREFIX, "deathdate", "deathplace", "deathcertno");
  }

  @Override
  protected String getEventType() {
    return "funeral";
  }

  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/funerallist.jasper";
  }
}
