/*
 * Baptism list report: gives SeqReportEvent the baptism event type and the two baptism-only
 * fields, and names the template; SeqReportBaptismDetails reuses it with another title and
 * template.
 */
package eelk.koguja.seq;

import eelk.koguja.model.DomReportField;
import eelk.koguja.search.Result;
import eelk.koguja.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * List of the selected baptisms with the person's place of birth and parents and the participants, from v_report_baptismlist.
 */
public class SeqReportBaptismList extends SeqReportEvent {

  public SeqReportBaptismList(Shell parent, List<Result> baptisms) {
    // The public form always opens the setup dialog before the query.
    this(parent, Resources.getString("report.baptismlist"), baptisms, true);
  }

  /**
   * Protected so the details subclass can pass its own title and configure flag.
   */
  protected SeqReportBaptismList(Shell parent, String title, List<Result> baptisms, boolean configure) {
    super(parent, title, baptisms, configure);
  }

  @Override
  protected List<DomReportField> getPartReportFields() {
    // Headers come from the bundle keys PREFIX + column, e.g. PREFIX + "placeofbirth".
    return fields(PREFIX, "placeofbirth", "parents");
  }

  @Override
  protected String getEventType() {
    return "baptism";
  }

  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/baptismlist.jasper";
  }
}
