package eelk.koguja.report;

/**
 * One field of a report row: the raw database value, used for sorting and arithmetic, and the
 * value handed to Jasper.
 */
public class ReportItem {
	private Object value;
	private Object formattedValue;

	public ReportItem(Object value, Object formattedValue) {
		this.value = value;
		this.formattedValue = formattedValue;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getFormattedValue() {
		return formattedValue;
	}

	public void setFormattedValue(Object formattedValue) {
		this.formattedValue = formattedValue;
	}
}
