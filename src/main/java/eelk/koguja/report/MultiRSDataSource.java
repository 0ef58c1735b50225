/*
 * Holds report rows in memory and serves them to JasperReports. add turns each ResultSet row into
 * a map of column name to ReportItem, keeping both the raw value and a formatted one. next and
 * getFieldValue then walk these rows with a cursor that starts before the first row. When the
 * source is built with a count, each added row also gets an empty child source for subreports,
 * keyed by its "id" value.
 */
package eelk.koguja.report;

import eelk.koguja.model.DomEventState;
import eelk.koguja.model.DomReportField;
import eelk.koguja.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class MultiRSDataSource implements JRDataSource {
	public final List<Map<String , ReportItem>> data;
	
	/**
	 * Row index for next and the getters; it is -1 until the first next call.
	 */
	private int current;
	private Map<String, MultiRSDataSource> mapSubReportData = null;
	
	public MultiRSDataSource() {
		data = new ArrayList<Map<String , ReportItem>>();
		current = -1; 
	}
	
	public MultiRSDataSource(int datasources) {
		this();
		mapSubReportData = new HashMap<String, MultiRSDataSource>(datasources);		
	}
	
	public Map<String , ReportItem> add(ResultSet rs, List<DomReportField> fields) throws SQLException {
		Map<String , ReportItem> m = new HashMap<String, ReportItem>();		
		
		if (fields != null) {
			for (DomReportField f : fields) {
				String col = f.getColumnName();
				Object o = rs.getObject(col);
				Object fo = null;
				
				// Null becomes "", a Float is widened to Double, a Date becomes text through
				// Util.dateToStr, and an Integer becomes its string; other values are kept as they
				// are.
				if (o == null) 
					fo = "";
				else if (o instanceof Float)
					fo = Double.valueOf(((Float) o).floatValue());
				else if (o instanceof Date)
					fo = Util.dateToStr((Date) o);
				else if (o instanceof Integer)				
					fo = o.toString();
				else 
					fo = o;
				
				// For Integer columns whose name ends in "state", the DomEventState name is shown
				// in place of the number.
				if ((col.endsWith("state")) && (o != null) && (o instanceof Integer))
					fo = DomEventState.nameOf((Integer) o);
				
				ReportItem r = new ReportItem(o, fo); 				
				m.put(col, r);
			}
		}
		data.add(m);
		
		// Needs an "id" field whose formatted value is a String; an Integer id qualifies because
		// it is turned into text above.
		if (hasSubDataSets()) 
			mapSubReportData.put((String) m.get("id").getFormattedValue(), new MultiRSDataSource());
		
		return m;
	}
	
	public void add(Map<String , ReportItem> map) {
		data.add(map);
	}
	
	public MultiRSDataSource getDataSource(int id) {
		return mapSubReportData.get(String.valueOf(id));
	}
	
	public MultiRSDataSource getDataSource(String keyField, String keyValue) {
		for (int row = 0; row < data.size(); row++) {			
			// Returns the child source of the first row whose formatted keyField value equals
			// keyValue, or null if no row matches.
			if (keyValue.equals(data.get(row).get(keyField).getFormattedValue()))
				return mapSubReportData.get((String) data.get(row).get("id").getFormattedValue());
		}
		return null;
	}

	@Override
	public boolean next() throws JRException {
		return (++current < data.size());
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException {
		return data.get(current).get(field.getName()).getFormattedValue();
	}
	
	public ReportItem getField(String field) {
		return data.get(current).get(field);		
	}

	public boolean hasSubDataSets() {
		return (mapSubReportData != null);  
	}

	public Map<String, MultiRSDataSource> getSubDataSets() {
		return mapSubReportData;
	}
	
}
