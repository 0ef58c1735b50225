/*
 * Confirmation details report: keeps the confirmation list's event type, fields and query, and
 * changes only the title and the compiled template.
 */
package eelk.koguja.seq;

import eelk.koguja.search.Result;
import eelk.koguja.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Details of each selected confirmation with its participants: the fields of the confirmation list.
 */
public class SeqReportConfirmationDetails extends SeqReportConfirmationList {

  public SeqReportConfirmationDetails(Shell parent, List<Result> confirmations) {
    // With this constructor the setup dialog is shown first.
    this(parent, confirmations, true);
  }

  /**
   * With configure false the report runs at once, sorted by getReportFields() because no dialog
   * gives an order.
   */
  public SeqReportConfirmationDetails(Shell parent, List<Result> confirmations, boolean configure) {
    super(parent, Resources.getString("report.confirmationdetails"), confirmations, configure);
  }

  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/confirmationdetails.jasper";
  }
}
