/*
 * Builds a wedding details report for a chosen set of weddings. getReportFields lists twenty-one
 * columns covering status, dates, times, officiant, congregation, bride, groom, registration,
 * location and comment, each with its label. doQuery uses those same names as the column list for
 * the v_report_weddingdetails view and reads one row per wedding id. It then sorts the rows by the
 * chosen order fields, and getReportPath names the compiled layout that prints them.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.model.DomReportField;
import eelk.koguja.report.DataSourceRowComparator;
import eelk.koguja.report.MultiRSDataSource;
import eelk.koguja.search.Result;
import eelk.koguja.util.Resources;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

public class SeqReportWeddingDetails extends SeqDefaultReport {

  public SeqReportWeddingDetails(Shell parent, List<Result> weddings) {
    super(parent, Resources.getString("report.weddingdetails"), weddings);
  }

  /**
   * Passes showconfigform through to the base report; the two-argument constructor leaves that
   * choice to the base class.
   */
  public SeqReportWeddingDetails(Shell parent, List<Result> weddings, boolean showconfigform) {
    super(parent, Resources.getString("report.weddingdetails"), weddings, showconfigform);
  }

  /**
   * Each name here is also a column that doQuery reads from the view, so adding a field needs a
   * column of that name in v_report_weddingdetails. The list order sets the order of the selected
   * columns.
   */
  @Override
  protected List<DomReportField> getReportFields() {
    List<DomReportField> fields = new ArrayList<DomReportField>();
    DomReportField fld = new DomReportField("wedding_state", Resources.getString("report.weddingdetails.wedding.state"));
    fields.add(fld);
    fld = new DomReportField("wedding_applicationdate", Resources.getString("report.weddingdetails.wedding.applicationdate"));
    fields.add(fld);
    fld = new DomReportField("wedding_eventdate", Resources.getString("report.weddingdetails.wedding.eventdate"));
    fields.add(fld);
    fld = new DomReportField("wedding_eventstarttime", Resources.getString("report.weddingdetails.wedding.eventstarttime"));
    fields.add(fld);
    fld = new DomReportField("wedding_eventendtime", Resources.getString("report.weddingdetails.wedding.eventendtime"));
    fields.add(fld);
    fld = new DomReportField("officiant", Resources.getString("report.weddingdetails.officiant"));
    fields.add(fld);
    fld = new DomReportField("wedding_congregation", Resources.getString("report.weddingdetails.wedding.congregation"));
    fields.add(fld);
    // The bride and groom labels join two resource strings with " - ". The label for
    // "report.weddingdetails.bride" comes first, then the label for the specific detail, so the
    // same part (last name, code and so on) stays distinguishable for both people.
    fld = new DomReportField("bride_lastname", Resources.getString("report.weddingdetails.bride") + " - " + Resources.getString("report.weddingdetails.bride.lastname"));
    fields.add(fld);
    fld = new DomReportField("bride_firstname", Resources.getString("report.weddingdetails.bride") + " - " + Resources.getString("report.weddingdetails.bride.firstname"));
    fields.add(fld);
    fld = new DomReportField("bride_code", Resources.getString("report.weddingdetails.bride") + " - " + Resources.getString("report.weddingdetails.bride.code"));
    fields.add(fld);
    fld = new DomReportField("bride_dateofbirth", Resources.getString("report.weddingdetails.bride") + " - " + Resources.getString("report.weddingdetails.bride.dateofbirth"));
    fields.add(fld);
    fld = new DomReportField("groom_lastname", Resources.getString("report.weddingdetails.groom") + " - " + Resources.getString("report.weddingdetails.groom.lastname"));
    fields.add(fld);
    fld = new DomReportField("groom_firstname", Resources.getString("report.weddingdetails.groom") + " - " + Resources.getString("report.weddingdetails.groom.firstname"));
    fields.add(fld);
    fld = new DomReportField("groom_code", Resources.getString("report.weddingdetails.groom") + " - " + Resources.getString("report.weddingdetails.groom.code"));
    fields.add(fld);
    fld = new DomReportField("groom_dateofbirth", Resources.getString("report.weddingdetails.groom") + " - " + Resources.getString("report.weddingdetails.groom.dateofbirth"));
    fields.add(fld);
    fld = new DomReportField("wedding_registrationdate", Resources.getString("report.weddingdetails.wedding.registrationdate"));
    fields.add(fld);
    fld = new DomReportField("wedding_registrationlocation", Resources.getString("report.weddingdetails.wedding.registrationlocation"));
    fields.add(fld);
    fld = new DomReportField("wedding_certno", Resources.getString("report.weddingdetails.wedding.certno"));
    fields.add(fld);
    fld = new DomReportField("location_name", Resources.getString("report.weddingdetails.location.name"));
    fields.add(fld);
    fld = new DomReportField("wedding_legitimation", Resources.getString("report.weddingdetails.wedding.legitimation"));
    fields.add(fld);
    fld = new DomReportField("wedding_comment", Resources.getString("report.weddingdetails.wedding.comment"));
    fields.add(fld);
    
    return fields;
  }

  /**
   * The constraints map must contain an element with
   * key = "id", value = list of ids; each Integer id gives at most one report row.<br>
   */
  @Override
  protected JRDataSource doQuery(List<DomReportField> orderFields, Map<String, Object> constraints, IProgressMonitor p) throws SQLException {
    List<DomReportField> fields = getReportFields();
    
    // The select list is built from the same fields passed to ds.add below, so the columns fetched
    // and the columns copied into the data source stay in step.
    String sql = "SELECT " + DomReportField.toColumnNames(fields, ",") + " FROM v_report_weddingdetails "
    + " WHERE id = ?";
    
    // The statement is prepared once and re-executed for each id, and only its single parameter
    // changes between runs.
    PreparedStatement ps = Session.prepareStatement(sql);
    try {
    
      MultiRSDataSource ds = new MultiRSDataSource();
      List<?> idlist = (List<?>)constraints.get("id");
      // Entries that are not Integer are skipped without a query but still advance the monitor, so
      // progress always counts every entry in the list.
      for (Object obj : idlist) {
        if (obj instanceof Integer) {
          ps.setInt(1, (Integer)obj);
          ResultSet rs = ps.executeQuery();
          // An id missing from the view adds no row; when the view returns several rows for one
          // id, only the first is added.
          if (rs.next()) {
            ds.add(rs, fields);
          }
          
          rs.close();
        }
        
        p.worked(1);
        // Cancelling returns null instead of the partly filled data source; the finally block
        // still closes the statement.
        if (p.isCanceled()) return null;
      }
      
      // järjestamine         
      Collections.sort(ds.data, new DataSourceRowComparator(orderFields));
      
      // The rows were sorted in place by orderFields just before this, so the report order follows
      // orderFields rather than the order of the ids.
      return ds;
    }
    finally {
      // Runs on normal return, on cancel and on an SQLException from any of the queries.
      ps.close();
    }
  }
  
  
  /**
   * The layout must declare the same field names that getReportFields defines.
   */
  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/weddingdetails.jasper";
  }
}
