package eelk.koguja.seq;

import eelk.koguja.model.DomReportField;
import eelk.koguja.search.Result;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/** displays the report of events */
public abstract class SeqReportEvent extends SeqDefaultReport {

  /** Constructor.*/
  public SeqReportEvent(final Shell parent, final String title, List<Result> results) {
    super(parent, title, results);
  }

  /** Constructor with a configure flag.*/
  public SeqReportEvent(final Shell parent, final String title, List<Result> results, boolean configure) {
    super(parent, title, results, configure);
  }

  /**
   * Each event type supplies the fields of its part report.
   */
  protected abstract List<DomReportField> getPartReportFields();
  
}
