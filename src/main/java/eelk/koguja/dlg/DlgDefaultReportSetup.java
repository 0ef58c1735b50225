package eelk.koguja.dlg;

import eelk.koguja.model.DomReportField;
import eelk.koguja.report.ReportManager;
import eelk.koguja.report.ReportSetup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * The setup dialog of the default reports: the report title and the row order. The order may be
 * set before the dialog opens; the settings stay readable after it has closed.
 */
public class DlgDefaultReportSetup extends DlgReportSetup implements ReportSetup {
  private List<DomReportField> order;
  private String reportTitle;

  public DlgDefaultReportSetup(Shell parentShell, String title, List<DomReportField> fields) {
    super(parentShell, title, fields);
    this.order = fields;
    this.reportTitle = title;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Control area = super.createDialogArea(parent);
    getView().setOrderFields(order);
    return area;
  }

  @Override
  protected void okPressed() {
    order = getView().getOrderFields();
    reportTitle = getView().getReportTitle();
    super.okPressed();
  }

  @Override
  public Map<String, Object> getReportParameters() {
    Map<String, Object> prm = new HashMap<String, Object>();
    prm.put(ReportManager.PRM_TITLE, reportTitle);
    return prm;
  }

  /** The default reports have no constraints of their own. */
  @Override
  public Map<String, Object> getReportConstraints() {
    return new HashMap<String, Object>();
  }

  @Override
  public List<DomReportField> getReportOrder() {
    return order;
  }

  @Override
  public void setReportOrder(List<DomReportField> fields) {
    order = fields;
  }
}
