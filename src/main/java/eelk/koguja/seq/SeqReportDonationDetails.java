/*
 * Donation details report built directly on SeqDefaultReport. getReportFields lists the view's
 * columns. doQuery reads one view query per selected donation id. The rows are sorted by the setup
 * dialog's order, or by the field list when the dialog gives none, and are passed to
 * donationdetails.jasper.
 */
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
 * Details of each selected donation: document, date, type, use, amount, donor and the donor's
 * address, from v_report_donationlistwithdetails.
 */
public class SeqReportDonationDetails extends SeqDefaultReport {

  public SeqReportDonationDetails(Shell parent, List<Result> donations) {
    this(parent, donations, true);
  }

  public SeqReportDonationDetails(Shell parent, List<Result> donations, boolean configure) {
    super(parent, Resources.getString("report.donationdetails"), donations, configure);
  }

  @Override
  protected List<DomReportField> getReportFields() {
    // This list order is also the default sort order when the dialog gives none; headers come from
    // "report.donationdetails." + column, e.g. "report.donationdetails.amount".
    return fields("report.donationdetails.", "doc_nr", "donation_date", "congregation_name", "donation_type",
        "intended_use", "amount", "payment_method", "donation_from", "person_code", "street", "house", "postcode",
        "city", "comment");
  }

  @Override
  protected JRDataSource doQuery(List<DomReportField> orderFields, Map<String, Object> constraints, IProgressMonitor p) throws SQLException {
    // The "id" constraint holds the ids of the given donations, put there by exec; each id costs
    // one query and one progress step, and a cancel returns null.
    return queryView(new MultiRSDataSource(), "v_report_donationlistwithdetails", "id", (List<?>)constraints.get("id"), orderFields, p);
  }

  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/donationdetails.jasper";
  }
}
