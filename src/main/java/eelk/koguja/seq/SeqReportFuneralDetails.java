package eelk.koguja.seq;

import eelk.koguja.search.Result;
import eelk.koguja.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Details of each selected funeral with its participants: the fields of the funeral list.
 */
public class SeqReportFuneralDetails extends SeqReportFuneralList {

  public SeqReportFuneralDetails(Shell parent, List<Result> funerals) {
    this(parent, funerals, true);
  }

  public SeqReportFuneralDetails(Shell parent, List<Result> funerals, boolean configure) {
    super(parent, Resources.getString("report.funeraldetails"), funerals, configure);
  }

  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/funeraldetails.jasper";
  }
}
