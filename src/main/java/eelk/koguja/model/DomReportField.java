package eelk.koguja.model;

import java.util.List;
import java.util.stream.Collectors;

/**
 * A column of a report: its name in the report's view, its header and its sort direction
 * (ascending unless set otherwise).
 */
public class DomReportField {
  private final String columnName;
  private final String label;
  private boolean asc = true;

  /**
   * @param columnName column of the report's view
   * @param label header text; may be null
   */
  public DomReportField(String columnName, String label) {
    this.columnName = columnName;
    this.label = label;
  }

  public String getColumnName() {
    return columnName;
  }

  public String getLabel() {
    return label;
  }

  public boolean isAsc() {
    return asc;
  }

  public void setAsc(boolean value) {
    this.asc = value;
  }

  /**
   * The column names of the fields joined by the separator, e.g. for a SELECT list.
   */
  public static String toColumnNames(List<DomReportField> fields, String separator) {
    return fields.stream().map(DomReportField::getColumnName)
        .collect(Collectors.joining(separator));
  }
}
