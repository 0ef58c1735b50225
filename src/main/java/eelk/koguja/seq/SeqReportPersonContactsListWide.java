package eelk.koguja.seq;

import eelk.koguja.model.DomReportField;
import eelk.koguja.search.Result;
import eelk.koguja.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Contacts of the selected persons on a landscape page, with personal code, date of birth and the
 * address in its parts.
 */
public class SeqReportPersonContactsListWide extends SeqReportPersonList {

  public SeqReportPersonContactsListWide(Shell parent, List<Result> persons) {
    super(parent, Resources.getString("report.personcontactslistwide"), persons, true);
  }

  @Override
  protected List<DomReportField> getReportFields() {
    return fields(PREFIX, "firstname", "lastname", "personcode", "dateofbirth", "streetaddress", "postcode", "city",
        "phone", "email");
  }

  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/personcontactslistwide.jasper";
  }
}
