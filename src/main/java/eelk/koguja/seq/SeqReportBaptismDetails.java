package eelk.koguja.seq;

import eelk.koguja.search.Result;
import eelk.koguja.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Details of each selected baptism with its participants: the fields of the baptism list.
 */
public class SeqReportBaptismDetails extends SeqReportBaptismList {

  public SeqReportBaptismDetails(Shell parent, List<Result> baptisms) {
    this(parent, baptisms, true);
  }

  public SeqReportBaptismDetails(Shell parent, List<Result> baptisms, boolean configure) {
    super(parent, Resources.getString("report.baptismdetails"), baptisms, configure);
  }

  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/baptismdetails.jasper";
  }
}
