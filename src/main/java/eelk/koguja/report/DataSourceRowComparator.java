/*
 * Orders report rows, each a map of column name to ReportItem, by the raw values of the order
 * fields, honouring each field's ascending flag.
 */
package eelk.koguja.report;

import eelk.koguja.model.DomReportField;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSourceRowComparator implements Comparator<Map<String, ReportItem>> {
	private final List<DomReportField> orderFields;	
	
	public DataSourceRowComparator(List<DomReportField> orderFields) {
		 this.orderFields = orderFields;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public int compare(Map<String, ReportItem> m1, Map<String, ReportItem> m2) {
		if (m1 == null && m2 == null)
			return 0;
		if (m1 == null)
			return 1;
		if (m2 == null)
			return -1;
		
		Object o1 = null;
		Object o2 = null;
		
		// The first field whose values differ decides the result; a column missing from a row
		// throws NullPointerException.
		for (DomReportField f : orderFields) {
			
			o1 = m1.get(f.getColumnName()).getValue();
			o2 = m2.get(f.getColumnName()).getValue();			
						
			if (o1 == null && o2 == null)
				continue;
			// When ascending, null sorts first: (null, 5) gives -1.
			if (o1 == null)
				return f.isAsc() ? -1 : 1;
			if (o2 == null)
				return f.isAsc() ? 1 : -1;
		
			if (o1.equals(o2))
				continue;
			
			if (o1 instanceof Comparable && o2 instanceof Comparable) {
				return f.isAsc() ?  ((Comparable) o1).compareTo(o2) : -1
						 * (((Comparable) o1).compareTo(o2));
			}
				
			// Differing values that are not both Comparable end the comparison as equal.
			return 0;
		}
		return 0;
	}
}
