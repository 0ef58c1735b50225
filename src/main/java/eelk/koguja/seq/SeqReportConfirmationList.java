/*
 * Confirmation list report: gives SeqReportEvent the confirmation event type and the one
 * confirmation-only field, and names the template; the public constructor keeps the setup dialog
 * on.
 */
package eelk.koguja.seq;

import eelk.koguja.model.DomReportField;
import eelk.koguja.search.Result;
import eelk.koguja.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * List of the selected confirmations with the person's address and the participants, from v_report_confirmationlist.
 */
public class SeqReportConfirmationList extends SeqReportEvent {

  public SeqReportConfirmationList(Shell parent, List<Result> confirmations) {
    this(parent, Resources.getString("report.confirmationlist"), confirmations, true);
  }

  /**
   * Protected for the details subclass, which supplies its own title and configure flag.
   */
  protected SeqReportConfirmationList(Shell parent, String title, List<Result> confirmations, boolean configure) {
    super(parent, title, confirmations, configure);
  }

  @Override
  protected List<DomReportField> getPartReportFields() {
    // A single extra column, headed by the bundle key PREFIX + "address".
    return fields(PREFIX, "address");
  }

  @Override
  protected String getEventType() {
    return "confirmation";
  }

  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/confirmationlist.jasper";
  }
}
