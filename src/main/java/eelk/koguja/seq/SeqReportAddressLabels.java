package eelk.koguja.seq;

import eelk.koguja.model.DomReportField;
import eelk.koguja.search.Result;
import eelk.koguja.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Address labels of the selected persons, sorted by address (postcode, city, street) or by name.
 */
public class SeqReportAddressLabels extends SeqReportPersonList {
  private final boolean sortByAddress;

  public SeqReportAddressLabels(Shell parent, List<Result> persons, boolean sortByAddress) {
    super(parent, Resources.getString(sortByAddress ? "report.addresslabels.byaddress" : "report.addresslabels.byname"),
        persons, true);
    this.sortByAddress = sortByAddress;
  }

  /**
   * The fields in the order of the sort.
   */
  @Override
  protected List<DomReportField> getReportFields() {
    return sortByAddress ? fields(PREFIX, "postcode", "city", "streetaddress", "lastname", "firstname")
        : fields(PREFIX, "lastname", "firstname", "postcode", "city", "streetaddress");
  }

  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/addresslabels.jasper";
  }
}
