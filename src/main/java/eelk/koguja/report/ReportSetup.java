/*
 * Supplies report parameters, constraints and sort order fields, and lets the sort order be
 * replaced.
 */
package eelk.koguja.report;

import eelk.koguja.model.DomReportField;

import java.util.List;
import java.util.Map;

public interface ReportSetup {

	
	Map<String, Object> getReportParameters();

	Map<String, Object> getReportConstraints();

	List<DomReportField> getReportOrder();
	
	void setReportOrder(List<DomReportField> fields); 
	
}
