/*
 * Produces the donation list report from the v_report_donationlist view through the SeqReport
 * flow. configureAndShowDlgSetup shows DlgDonationReportSetup and lets the sequence proceed only
 * on OK. doQuery then selects the deanery, congregation, donation type and sum columns. It filters
 * them by whichever of deanery_id, congregation_id, start_date and end_date the constraints hold.
 * doQuery keeps the constraints so that getReportParameters, called later, can add the currency
 * symbol for the end date.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.dlg.DlgDonationReportSetup;
import eelk.koguja.model.DomReportField;
import eelk.koguja.report.MultiRSDataSource;
import eelk.koguja.search.Result;
import eelk.koguja.util.Currencies;
import eelk.koguja.util.Resources;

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

public class SeqReportDonationList extends SeqReport {
  /** criteria of this report */
  private Map<String, Object> constraints = null;

  public SeqReportDonationList(final Shell parent, List<Result> results) {
    super(parent, Resources.getString("report.donationlist"), results);
  }

  @Override
  protected SeqResult configureAndShowDlgSetup() {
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
    List<DomReportField> list = new ArrayList<DomReportField>();
    DomReportField field;

    field = new DomReportField("deanery_name", Resources.getString("report.donationlist.deanery.name"));
    list.add(field);
    field = new DomReportField("congregation_name", Resources.getString("report.donationlist.congregation.name"));
    list.add(field);
    field = new DomReportField("donation_type", Resources.getString("report.donationlist.donation.type"));
    list.add(field);
    field = new DomReportField("donation_sum", Resources.getString("report.donationlist.donation.sum"));
    list.add(field);

    return list;
  }

  @Override
  protected JRDataSource doQuery(List<DomReportField> orderFields, Map<String, Object> constraints, IProgressMonitor p) throws SQLException {
    List<DomReportField> fields = getReportFields();
    // The column list comes from getReportFields, the same list handed to dataSource.add, so the
    // selected columns and the row keys match.
    String sql = "SELECT " +DomReportField.toColumnNames(fields, ",") +" FROM v_report_donationlist";
    Object deanery = constraints.get("deanery_id");
    Object congregation = constraints.get("congregation_id");
    Object startDate = constraints.get("start_date");
    Object endDate = constraints.get("end_date");
    // Each filter is appended only when present, and AND goes before it only if an earlier filter
    // was appended. With only a congregation and an end date, the SQL ends "WHERE congregation_id
    // = ? AND end_date <= ?".
    if (deanery != null || congregation != null || startDate != null || endDate != null) {
      sql = sql +" WHERE";
      if (deanery != null) {
        sql = sql +" deanery_id = ?";
      }
      if (congregation != null) {
        sql = sql + (deanery != null ? " AND" : "") +" congregation_id = ?";
      }
      if (startDate != null) {
        sql = sql + (deanery != null || congregation != null ? " AND" : "") +" start_date >= ?";
      }
      if (endDate != null) {
        sql = sql + (deanery != null || congregation != null || startDate != null ? " AND" : "") +" end_date <= ?";
      }
    }
    PreparedStatement ps = Session.prepareStatement(sql);
    if (deanery != null || congregation != null  || startDate != null  || endDate != null) {
      // The index advances only for the filters that are present, in the order they were appended.
      // In the example above, index 1 gets the congregation and index 2 the end date.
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
      dataSource.add(rs, fields);
    }
    rs.close();
    ps.close();
    // Stored only after the rows are read, so an SQLException leaves the earlier constraints in
    // place.
    this.constraints = constraints;
    return dataSource;
  }

  @Override
  protected Map<String, Object> getReportParameters() {
    Map<String, Object> prm = super.getReportParameters();
    if (constraints != null) {
      // The end date is cast to Date; when none was chosen, null is passed to getCurrencySymbol.
      prm.put("CURRENCY", Currencies.getCurrencySymbol((Date)constraints.get("end_date")));
    }
    return prm;
  }

  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/donationlist.jasper";
  }

}
