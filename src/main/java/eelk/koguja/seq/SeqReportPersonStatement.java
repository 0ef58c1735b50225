/*
 * Builds a person statement report: one row per person, with name, code, parents, birth, baptism,
 * confirmation, marriage, address and card data, and the current congregation. getReportFields
 * gives the thirteen columns and their labels. doQuery runs one large joined query per person id,
 * keeps the first row each time, and sorts the collected rows by the chosen order fields.
 * getReportPath names the compiled layout that prints them.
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

public class SeqReportPersonStatement extends SeqDefaultReport {

  public SeqReportPersonStatement(Shell parent, List<Result> personlist) {
    super(parent, Resources.getString("report.personstatement"), personlist);
  }

  /**
   * Passes showconfigform through to the base report; the two-argument constructor leaves that
   * choice to the base class.
   */
  public SeqReportPersonStatement(Shell parent, List<Result> personlist, boolean showconfigform) {
    super(parent, Resources.getString("report.personstatement"), personlist, showconfigform);
  }

  /**
   * Each field name must match a column alias in the query in doQuery. For example, "mathername"
   * matches the alias spelled the same way, so a renamed field needs the alias renamed with it.
   */
  @Override
  protected List<DomReportField> getReportFields() {
    List<DomReportField> fields = new ArrayList<DomReportField>();
    DomReportField fld = new DomReportField("fromcongregation", Resources.getString("report.personstatement.fromcongregation"));
    fields.add(fld);
    fld = new DomReportField("tocongregation", Resources.getString("report.personstatement.tocongregation"));
    fields.add(fld);
    
    fld = new DomReportField("personname", Resources.getString("report.personstatement.personname"));
    fields.add(fld);
    fld = new DomReportField("personcode", Resources.getString("report.personstatement.personcode"));
    fields.add(fld);
    fld = new DomReportField("fathername", Resources.getString("report.personstatement.fathername"));
    fields.add(fld);
    fld = new DomReportField("mathername", Resources.getString("report.personstatement.mathername"));    
    fields.add(fld);
    fld = new DomReportField("birthdata", Resources.getString("report.personstatement.birthdata"));    
    fields.add(fld);
    fld = new DomReportField("baptismdata", Resources.getString("report.personstatement.baptismdata"));    
    fields.add(fld);
    fld = new DomReportField("confirmationdata", Resources.getString("report.personstatement.confirmationdata"));    
    fields.add(fld);
    fld = new DomReportField("marriagedata", Resources.getString("report.personstatement.marriagedata"));    
    fields.add(fld);
    // The query selects childrendata and tocongregation as constant empty strings, so these two
    // columns are blank in every row.
    fld = new DomReportField("childrendata", Resources.getString("report.personstatement.childrendata"));    
    fields.add(fld);
    fld = new DomReportField("addressdata", Resources.getString("report.personstatement.addressdata"));    
    fields.add(fld);    
    fld = new DomReportField("carddata", Resources.getString("report.personstatement.carddata"));    
    fields.add(fld);
       
    return fields;
  }

  @Override
  protected JRDataSource doQuery(List<DomReportField> orderFields, Map<String, Object> constraints, IProgressMonitor p) throws SQLException {
    List<DomReportField> fields = getReportFields();
    
    // Each LEFT JOIN adds related data to the person. fathername and mathername come from type 1
    // relationships where the person is person1 and a person2 of sex 0 or 1 is the parent.
    // fromcongregation comes from a membership with no end date, and addressdata from
    // most_recent_address_id. baptismdata and confirmationdata come from their own tables.
    // marriagedata comes from the other party of an open type 2 or 10 relationship, and
    // abielu.id!=a.id drops the person's own row. Because || gives NULL when any part is NULL,
    // each part sits in COALESCE: a missing maiden name adds no parentheses.
    String sql = "SELECT distinct a.id as id," +
    "(a.firstname||' '||a.lastname||COALESCE(' ('|| a.maiden_name || ')', ''))  as personname," + 
    "a.code as personcode,a.sex,(COALESCE(to_char(a.birthdate, 'dd.mm.yyyy')||' ', '')||COALESCE(a.birthplace || ' ', '')) as birthdata, " +
    "COALESCE(a.book || ' ', '')||COALESCE(a.page, '') as carddata, " +
    "a.deathdate,a.comment,a.marital_status,a.modified_comment," +
    "isa.id as isaid,isa.relid as isarelid,(COALESCE(isa.firstname||' ','')||COALESCE(isa.lastname||' ','')||COALESCE(' ('|| isa.maiden_name || ')', '')) as fathername,isa.birthdate as isabirthdate," +
    "ema.id as emaid,ema.relid as emarelid,(COALESCE(ema.firstname||' ','')||COALESCE(ema.lastname||' ','')||COALESCE(' ('|| ema.maiden_name || ')', '')) as mathername,ema.birthdate as emabirthdate," +
    "kog.id as kogid,kog.relid as kogrelid,kog.name as fromcongregation,kog.start_date as kogalgus," +
    "rist.ristid as ristid,rist.relid as ristrelid,(COALESCE(rist.name||' ','')||COALESCE(to_char(rist.event_date, 'dd.mm.yyyy'),'')) as baptismdata," +
    "leer.leerid as leertid,leer.relid as leerrelid,leer.kogid as leerkogid,(COALESCE(leer.name||' ','')||COALESCE(to_char(leer.event_date, 'dd.mm.yyyy'),'')) as confirmationdata, " +
    "abielu.id as abikid," +
    "(COALESCE(abielu.firstname||' ','')||COALESCE(abielu.lastname||' ','')||COALESCE(' ('|| abielu.maiden_name || ')', '')||COALESCE(to_char(abielu.start_date, 'dd.mm.yyyy'),'')) as marriagedata, abielu.start_date as abielualgus," +
    "abielu.relid as abielurelid,abielu.key1 as abik1id,abielu.key2 as abik2id, " +
    "(COALESCE(addr.street||' ','')||COALESCE(addr.house||' ','')||COALESCE(addr.city||' ', '')||COALESCE(addr.country, '')) AS addressdata, " +
    "addr.valid_from AS addrvalidfrom, '' as childrendata, ''" +
    " as tocongregation,a.deleted,a.modified_on,a.modified_by" +
    " FROM persons a" +
    " LEFT JOIN (SELECT c.id,c.firstname,c.lastname,c.maiden_name,c.birthdate,d.id as relid,d.person1_id as mykey FROM persons c LEFT JOIN relationships d ON c.id=d.person2_id and d.type_id=1 and c.sex=0) AS isa ON a.id = isa.mykey" +
    " LEFT JOIN (SELECT c.id,c.firstname,c.lastname,c.maiden_name,c.birthdate,d.id as relid,d.person1_id as mykey FROM persons c LEFT JOIN relationships d ON c.id=d.person2_id and d.type_id=1 and c.sex=1) AS ema ON a.id = ema.mykey" +
    " LEFT JOIN (SELECT c.id,c.name,d.start_date,d.id as relid,d.person_id as mykey FROM congregations c LEFT JOIN congregations_members d ON c.id=d.congregation_id WHERE d.end_date IS NULL) AS kog ON a.id = kog.mykey" +
    " LEFT JOIN (SELECT c.id,c.country,c.county,c.city,c.street,c.house,c.postcode,c.phone,c.comment,d.valid_from FROM address c LEFT JOIN persons_address d ON c.id=d.address_id) AS addr ON a.most_recent_address_id = addr.id" +
    " LEFT JOIN (SELECT c.id as kogid,d.id as ristid,c.name,d.event_date,d.id as relid,d.person_id as mykey FROM congregations c LEFT JOIN baptisms d ON c.id=d.congregation_id) AS rist ON a.id = rist.mykey" +
    " LEFT JOIN (SELECT c.id as kogid,d.id as leerid,c.name,d.event_date,d.id as relid,d.person_id as mykey FROM congregations c LEFT JOIN confirmations d ON c.id=d.congregation_id) AS leer ON a.id = leer.mykey" +
    // abielu: kehtiv suhe tüübiga 2 või 10, teine osapool
    " LEFT JOIN (SELECT c.id, c.firstname, c.lastname,c.maiden_name,c.birthdate, d.start_date, d.id as relid, d.person1_id as key1, d.person2_id as key2 FROM persons c LEFT JOIN relationships d ON c.id=d.person1_id OR c.id=d.person2_id " +
    "WHERE (d.type_id = 2 OR d.type_id=10) AND d.end_date IS NULL) AS abielu ON (a.id = abielu.key1 OR a.id = abielu.key2) AND abielu.id!=a.id" +
    
    " where a.id = ?";
   
    
    // A person can still match several joined rows, for example two memberships without an end
    // date or two open marriage relationships. distinct only removes fully identical rows.
    PreparedStatement ps = Session.prepareStatement(sql);
    try {
    
      MultiRSDataSource ds = new MultiRSDataSource();
      // The constraints must hold a list under "id". Only Integer entries are queried, but every
      // entry advances the monitor by one.
      List<?> idlist = (List<?>)constraints.get("id");
      for (Object obj : idlist) {
        if (obj instanceof Integer) {
          ps.setInt(1, (Integer)obj);
          ResultSet rs = ps.executeQuery();
          // Only the first row the query returns is used for each id; any other rows for the same
          // person are dropped.
          if (rs.next()) {
            ds.add(rs, fields);
          }
          
          rs.close();
        }
        
        p.worked(1);
        // On cancel null is returned and no sorting happens. Otherwise ds.data is sorted in memory
        // by orderFields after all ids are read, so the report order comes from orderFields and
        // not from the id list.
        if (p.isCanceled()) return null;
      }
      
      // järjestamine         
      Collections.sort(ds.data, new DataSourceRowComparator(orderFields));
      
      return ds;
    }
    finally {
      // The statement is closed on a normal return, on cancel and when an SQLException leaves the
      // loop.
      ps.close();
    }
  }
  
  
  /**
   * The layout file must use the same field names that getReportFields defines.
   */
  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/personstatement.jasper";
  }
}
