package eelk.koguja.view;

import eelk.koguja.Session.SearchMode;
import eelk.koguja.search.PersonResult;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * @brief A widget showing results of a search request.
 *
 */
public class VPersonResult extends VResult
{
	public VPersonResult(Composite parent)
	{
		this(parent, SWT.NONE);
	}

	public VPersonResult(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected String[] getColumns()
	{
		return new String[] {
				Resources.getString("VPersonResult.colName"),
				Resources.getString("VPersonResult.colFirstName"),
				Resources.getString("VPersonResult.colStreet"),
				Resources.getString("VPersonResult.colPostcode"),
				Resources.getString("VPersonResult.colCity"),
				Resources.getString("VPersonResult.colAge")};
	}

	@Override
	public String getColumnLabel(Object o, int column)
	{
		// Null input or an unknown column yields an empty string.
		String res = ""; //$NON-NLS-1$
		if(o == null) return res;

		PersonResult result = (PersonResult)o;
		switch(column)
		{
			case 0: res = result.lastName; break;
			case 1: res = result.firstName; break;
			// Street and house number are joined by a single space.
			case 2: res = Util.nullToEmpty(result.street) + " " + Util.nullToEmpty(result.house); break;
			case 3: res = result.postCode; break;
			// City and county get ", " between them only when both are present. A value counts as
			// present when Util.emptyToNull returns non-null, so "A" and "B" give "A, B", and either one
			// alone stands alone.
			case 4:
				if(Util.emptyToNull(result.city) != null) res = result.city;
				if(Util.emptyToNull(result.city) != null && Util.emptyToNull(result.county) != null) res += ", "; //$NON-NLS-1$
				if(Util.emptyToNull(result.county) != null) res += result.county;
				break;
			case 5: res = Util.nullToEmpty(result.age); break;
		}
		return res;
	}

	@Override
	public SearchMode getMode()
	{
		return SearchMode.PERSON;
	}
}
