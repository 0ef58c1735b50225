/*
 * Builds a four-column list of people for a chosen set of person ids. getReportFields names the
 * columns and their localized labels. doQuery reuses those same names as the column list for the
 * v_report_personlist view and reads one row per id. It then sorts the rows by the chosen order
 * fields, and getReportPath names the compiled layout that prints them.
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

/**
 * Sisukord :<br>
 *  List firstName (Column 1)<br>
 *  List lastName (Column 2)<br>
 *  List personCodes (Column 3)<br>
 *  List dateofBirth (Column 4)<br>
 *  <br>
 * 
 */

public class SeqReportPersonNamesList extends SeqDefaultReport {

  public SeqReportPersonNamesList(Shell parent, List<Result> personlist) {
    super(parent, Resources.getString("report.personnameslist"), personlist);
  }

  /**
   * Each field name is also the column read from the view in doQuery, so renaming a field changes
   * the SQL too; the list order is the order of the selected columns.
   */
  @Override
  protected List<DomReportField> getReportFields() {
    List<DomReportField> fields = new ArrayList<DomReportField>();
    DomReportField fld = new DomReportField("firstname", Resources.getString("report.personlist.firstname"));
    fields.add(fld);
    fld = new DomReportField("lastname", Resources.getString("report.personlist.lastname"));
    fields.add(fld);
    fld = new DomReportField("personcode", Resources.getString("report.personlist.code"));
    fields.add(fld);
    fld = new DomReportField("dateofbirth", Resources.getString("report.personlist.dateofbirth"));
    fields.add(fld);
        
    return fields;
  }

  @Override
  protected JRDataSource doQuery(List<DomReportField> orderFields, Map<String, Object> constraints, IProgressMonitor p) throws SQLException {
    List<DomReportField> fields = getReportFields();
    
    String sql = "SELECT " + DomReportField.toColumnNames(fields , ",") + " FROM v_report_personlist "
    + " WHERE id = ?";
    
    // One parameterized statement is prepared once and re-executed for every id, so N ids cost N
    // separate queries.
    PreparedStatement ps = Session.prepareStatement(sql);
    try {
    
      MultiRSDataSource ds = new MultiRSDataSource();
      // The constraints must hold a list under "id". Entries that are not Integer are skipped but
      // still advance the monitor, and an id with no row in the view adds nothing.
      List<?> idlist = (List<?>)constraints.get("id");
      for (Object obj : idlist) {
        if (obj instanceof Integer) {
          ps.setInt(1, (Integer)obj);
          ResultSet rs = ps.executeQuery();
          // Only the first row per id is added; any further rows for that id are ignored.
          if (rs.next()) {
            ds.add(rs, fields);
          }
          
          rs.close();
        }
        
        p.worked(1);
        // On cancel the method returns null instead of a partial data source, and the finally
        // block still closes the statement.
        if (p.isCanceled()) return null;
      }
      
      // järjestamine         
      Collections.sort(ds.data, new DataSourceRowComparator(orderFields));
      
      return ds;
    }
    finally {
      ps.close();
    }
  }
  
  
  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/personnameslist.jasper";
  }

}
