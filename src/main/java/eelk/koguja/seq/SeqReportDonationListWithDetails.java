/*
 * Produces the detailed donation list report, one row per donation, from the
 * v_report_donationlistwithdetails view. After DlgDonationReportSetup is confirmed, doQuery
 * selects the donation, donor and address columns. It filters them by the optional deanery,
 * congregation and donation date range in the constraints, and rewrites some amounts through
 * Currencies as rows are read. The constraints are kept so that getReportParameters can add the
 * currency symbol for the end date.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.dlg.DlgDonationReportSetup;
import eelk.koguja.model.DomReportField;
import eelk.koguja.report.MultiRSDataSource;
import eelk.koguja.report.ReportItem;
import eelk.koguja.util.Currencies;
import eelk.koguja.util.Resources;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class SeqReportDonationListWithDetails extends SeqReport {
  /** criteria of this report */
  private Map<String, Object> constraints = null;

  public SeqReportDonationListWithDetails(final Shell parent) {
    // No search results are passed, so the rows come only from the view and the dialog's
    // constraints.
    super(parent, Resources.getString("report.donationlistwithdetails"), null);
  }

  @Override
  protected SeqResult configureAndShowDlgSetup() {
    // Only an OK return code lets the sequence go on to the query; any other close cancels it.
    dlgSetup = new DlgDonationReportSetup(parent, title);
    ((DlgDonationReportSetup)dlgSetup).open();
    if (((DlgDonationReportSetup)dlgSetup).getReturnCode() != Window.OK) {
      return SeqResult.SeqCancelled;
    } else {
      return SeqResult.SeqProceeded;
    }
  }

  @Override
  protected List<DomReportField> getReportFields() {
    // Several fields share a header key (the donor, donor code and address keys). Their names
    // still differ, so each one is still selected as its own column.
    List<DomReportField> list = new ArrayList<DomReportField>();
    DomReportField field;

    field = new DomReportField("deanery_name", Resources.getString("report.donationlistwithdetails.deanery.name"));
    list.add(field);
    field = new DomReportField("congregation_name", Resources.getString("report.donationlistwithdetails.congregation.name"));
    list.add(field);
    field = new DomReportField("donation_type", Resources.getString("report.donationlistwithdetails.donation.type"));
    list.add(field);
    field = new DomReportField("intended_use", Resources.getString("report.donationlistwithdetails.donation.intendeduse"));
    list.add(field);
    field = new DomReportField("doc_nr", Resources.getString("report.donationlistwithdetails.donation.docnr"));
    list.add(field);
    field = new DomReportField("donation_date", Resources.getString("report.donationlistwithdetails.donation.date"));
    list.add(field);
    field = new DomReportField("donation_from", Resources.getString("report.donationlistwithdetails.donator"));
    list.add(field);
    field = new DomReportField("person_firstname", Resources.getString("report.donationlistwithdetails.donator"));
    list.add(field);
    field = new DomReportField("person_lastname", Resources.getString("report.donationlistwithdetails.donator"));
    list.add(field);
    field = new DomReportField("person_code", Resources.getString("report.donationlistwithdetails.donator.code"));
    list.add(field);
    field = new DomReportField("group_name", Resources.getString("report.donationlistwithdetails.donator.code"));
    list.add(field);
    field = new DomReportField("house", Resources.getString("report.donationlistwithdetails.address"));
    list.add(field);
    field = new DomReportField("street", Resources.getString("report.donationlistwithdetails.address"));
    list.add(field);
    field = new DomReportField("city", Resources.getString("report.donationlistwithdetails.address"));
    list.add(field);
    field = new DomReportField("postcode", Resources.getString("report.donationlistwithdetails.address"));
    list.add(field);
    field = new DomReportField("amount", Resources.getString("report.donationlistwithdetails.donation.amount"));
    list.add(field);
    field = new DomReportField("payment_method", Resources.getString("report.donationlistwithdetails.paymentmethod"));
    list.add(field);
    field = new DomReportField("comment", Resources.getString("report.donationlistwithdetails.donation.comment"));
    list.add(field);

    return list;
  }

  @Override
  protected JRDataSource doQuery(List<DomReportField> orderFields, Map<String, Object> constraints, IProgressMonitor p) throws SQLException {
    // The select list is built from the same fields passed to dataSource.add, so column names and
    // row keys agree.
    List<DomReportField> fields = getReportFields();
    String sql = "SELECT " +DomReportField.toColumnNames(fields, ",") +" FROM v_report_donationlistwithdetails";
    Object deanery = constraints.get("deanery_id");
    Object congregation = constraints.get("congregation_id");
    Object startDate = constraints.get("start_date");
    Object endDate = constraints.get("end_date");
    // Unlike the summary reports, both date bounds apply to donation_date. With only a start date
    // and an end date, the SQL ends "WHERE donation_date >= ? AND donation_date <= ?".
    if (deanery != null || congregation != null || startDate != null || endDate != null) {
      sql = sql +" WHERE";
      if (deanery != null) {
        sql = sql +" deanery_id = ?";
      }
      if (congregation != null) {
        sql = sql + (deanery != null ? " AND" : "") +" congregation_id = ?";
      }
      if (startDate != null) {
        sql = sql + (deanery != null || congregation != null ? " AND" : "") +" donation_date >= ?";
      }
      if (endDate != null) {
        sql = sql + (deanery != null || congregation != null || startDate != null ? " AND" : "") +" donation_date <= ?";
      }
    }
    PreparedStatement ps = Session.prepareStatement(sql);
    if (deanery != null || congregation != null  || startDate != null  || endDate != null) {
      // Values are bound in the order the filters were appended, so each placeholder gets its own
      // constraint.
      int i = 1;
      if (deanery != null) {
        ps.setObject(i ++, deanery);
      }
      if (congregation != null) {
        ps.setObject(i ++, congregation);
      }
      if (startDate != null) {
        ps.setObject(i ++, startDate);
      }
      if (endDate != null) {
        ps.setObject(i ++, endDate);
      }
    }
    MultiRSDataSource dataSource = new MultiRSDataSource();
    ResultSet rs = ps.executeQuery();
    while (rs.next()) {
      // add returns the row's items keyed by field name, which lets the amount be rewritten in
      // place below.
      Map<String, ReportItem> m = dataSource.add(rs, fields);
        // The check reads donation_date and amount by name, so both must stay in getReportFields.
        // When an end date is given and isEuroDate rejects it, no amount is touched.
        if (endDate == null || Currencies.isEuroDate((Date)endDate)) {     // if the end date is in the euro period, convert earlier amounts to euros
        Date date = (Date)m.get("donation_date").getValue();
        if (!Currencies.isEuroDate(date)) {
          BigDecimal amount = (BigDecimal)m.get("amount").getValue();
          BigDecimal amountInEur = Currencies.getEekInEur(amount);
          // Both the held value and its formatted form are set, so they carry the same converted
          // amount.
          m.get("amount").setValue(amountInEur);
          m.get("amount").setFormattedValue(amountInEur);
        }
      }
    }
    rs.close();
    ps.close();
    // Kept only after a successful query, for getReportParameters.
    this.constraints = constraints;
    return dataSource;
  }

  @Override
  protected Map<String, Object> getReportParameters() {
    Map<String, Object> prm = super.getReportParameters();
    if (constraints != null) {
      // The symbol depends only on the end date; with no end date, null reaches getCurrencySymbol.
      prm.put("CURRENCY", Currencies.getCurrencySymbol((Date)constraints.get("end_date")));
    }
    return prm;
  }

  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/donationlistwithdetails.jasper";
  }

}
