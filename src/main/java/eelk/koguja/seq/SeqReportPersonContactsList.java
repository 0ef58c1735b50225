/*
 * Contacts list report: reuses SeqReportPersonList's view query and header prefix, and overrides
 * only the title, the five columns and the template.
 */
package eelk.koguja.seq;

import eelk.koguja.model.DomReportField;
import eelk.koguja.search.Result;
import eelk.koguja.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Contacts of the selected persons: name, address, phone and e-mail.
 */
public class SeqReportPersonContactsList extends SeqReportPersonList {

  public SeqReportPersonContactsList(Shell parent, List<Result> persons) {
    // The setup dialog is always shown first.
    super(parent, Resources.getString("report.personcontactslist"), persons, true);
  }

  @Override
  protected List<DomReportField> getReportFields() {
    // This column order is also the default sort: first name, then last name.
    return fields(PREFIX, "firstname", "lastname", "address", "phone", "email");
  }

  @Override
  public String getReportPath() {
    return "eelk/koguja/reports/personcontactslist.jasper";
  }
}
