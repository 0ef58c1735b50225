package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.model.DomReportField;
import eelk.koguja.preference.Preferences;
import eelk.koguja.report.DataSourceRowComparator;
import eelk.koguja.report.MultiRSDataSource;
import eelk.koguja.report.ReportManager;
import eelk.koguja.report.ReportSetup;
import eelk.koguja.search.Result;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.util.Util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JRDataSource;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Base of the report sequences: the setup dialog (unless configure is false), the query under a
 * progress monitor with the ids of the given results as the constraint "id", then the preview
 * through ReportManager.
 */
public abstract class SeqReport extends Sequence {
  private static final Logger logger = Logger.getLogger(SeqReport.class);

  /** The setup dialog of the last run; null without one. */
  protected ReportSetup dlgSetup;
  protected String title;
  private final List<Result> results;
  private final boolean configure;

  /** Set by the query runnable. */
  private JRDataSource dataSource;
  private boolean failed;

  /**
   * @param results the rows to report on, or null when the report chooses its rows itself
   */
  public SeqReport(Shell parent, String title, List<Result> results) {
    this(parent, title, results, true);
  }

  /**
   * @param configure false runs the report at once, without the setup dialog
   */
  public SeqReport(Shell parent, String title, List<Result> results, boolean configure) {
    super(parent);
    this.title = title;
    this.results = results;
    this.configure = configure;
  }

  /**
   * Builds and opens the setup dialog in dlgSetup.
   * @return SeqProceeded on OK, SeqCancelled otherwise
   */
  protected abstract SeqResult configureAndShowDlgSetup();

  protected abstract List<DomReportField> getReportFields();

  /**
   * Reads the rows; calls p.worked(1) per id of the constraint "id".
   * @return null when the user cancelled
   */
  protected abstract JRDataSource doQuery(List<DomReportField> orderFields, Map<String, Object> constraints,
      IProgressMonitor p) throws SQLException;

  /** The classpath path of the compiled template. */
  protected abstract String getReportPath();

  /**
   * The setup dialog's parameters with TITLE (the sequence's title unless the dialog set one).
   */
  protected Map<String, Object> getReportParameters() {
    Map<String, Object> prm = dlgSetup != null ? dlgSetup.getReportParameters() : new HashMap<String, Object>();
    prm.putIfAbsent(ReportManager.PRM_TITLE, title);
    return prm;
  }

  /** Saves the settings chosen in the setup dialog; nothing here. */
  protected void savePreferences() {
  }

  private String orderKey() {
    return "report.order." + title;
  }

  /**
   * Gives the setup dialog the row order saved by saveReportOrderFields: the saved fields first
   * (a leading "-" marks a descending one), then the others.
   */
  protected void loadReportOrderFields() {
    String saved = Preferences.getStore().getString(orderKey());
    if (Util.emptyToNull(saved) == null) return;
    List<DomReportField> fields = getReportFields();
    List<DomReportField> order = new ArrayList<DomReportField>();
    for (String name : saved.split(",")) {
      for (DomReportField f : fields) {
        if (name.equals(f.getColumnName()) || name.equals("-" + f.getColumnName())) {
          f.setAsc(!name.startsWith("-"));
          order.add(f);
        }
      }
    }
    fields.removeAll(order);
    order.addAll(fields);
    dlgSetup.setReportOrder(order);
  }

  /** Stores the setup dialog's row order, if it has one. */
  protected void saveReportOrderFields() {
    List<DomReportField> order = dlgSetup.getReportOrder();
    if (order == null) return;
    Preferences.getStore().setValue(orderKey(), order.stream()
        .map(f -> (f.isAsc() ? "" : "-") + f.getColumnName()).collect(Collectors.joining(",")));
  }

  /**
   * Fields of the columns, in the given order, with the headers keyPrefix + column.
   */
  protected static List<DomReportField> fields(String keyPrefix, String... columns) {
    List<DomReportField> fields = new ArrayList<DomReportField>();
    for (String c : columns) {
      fields.add(new DomReportField(c, Resources.getString(keyPrefix + c)));
    }
    return fields;
  }

  @Override
  protected SeqResult exec() {
    if (configure) {
      SeqResult r = configureAndShowDlgSetup();
      if (r != SeqResult.SeqProceeded) return r;
      savePreferences();
    }
    List<DomReportField> order = dlgSetup != null ? dlgSetup.getReportOrder() : null;
    final List<DomReportField> orderFields = order != null ? order : getReportFields();
    final Map<String, Object> constraints = dlgSetup != null ? dlgSetup.getReportConstraints()
        : new HashMap<String, Object>();
    if (results != null) {
      constraints.put("id", results.stream().map(Result::getId).collect(Collectors.toList()));
    }

    dataSource = null;
    failed = false;
    IRunnableWithProgress r = new IRunnableWithProgress() {
      public void run(IProgressMonitor p) {
        p.beginTask(Resources.getMsgString("Load.Loading"), results == null ? IProgressMonitor.UNKNOWN : results.size());
        try {
          dataSource = doQuery(orderFields, constraints, p);
          p.done();
        } catch (SQLException e) {
          p.done();
          failed = true;
          Session.rollback();
          SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
        }
      }
    };
    Operation.run(parent, true, r);
    if (failed) return SeqResult.SeqFailed;
    if (dataSource == null) return SeqResult.SeqCancelled;

    ReportManager.runReport(parent, getReportPath(), getReportParameters(), dataSource);
    return SeqResult.SeqCompleted;
  }

  /**
   * Adds to ds the columns of getReportFields() from the view, one query per key (e.g. the ids of
   * the constraint "id") on keyColumn, with every row it gives, sorted by the order fields.
   * @return ds, or null when the user cancelled
   */
  protected MultiRSDataSource queryView(MultiRSDataSource ds, String view, String keyColumn, List<?> keys,
      List<DomReportField> orderFields, IProgressMonitor p) throws SQLException {
    List<DomReportField> fields = getReportFields();
    PreparedStatement ps = Session.prepareStatement("SELECT " + DomReportField.toColumnNames(fields, ",")
        + " FROM " + view + " WHERE " + keyColumn + " = ?");
    try {
      for (Object key : keys) {
        ps.setObject(1, key);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
          ds.add(rs, fields);
        }
        rs.close();
        p.worked(1);
        if (p.isCanceled()) return null;
      }
      Collections.sort(ds.data, new DataSourceRowComparator(orderFields));
      return ds;
    } finally {
      ps.close();
    }
  }
}
