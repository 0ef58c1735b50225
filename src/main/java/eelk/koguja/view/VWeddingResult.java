/*
 * Turns wedding search results into rows of seven columns: the document number, the state, the
 * date and the bride's and groom's names. It reports the WEDDING search mode. isOwnRecord accepts
 * only DomWedding objects, and toResult wraps such a wedding in a new WeddingResult.
 */
package eelk.koguja.view;

import eelk.koguja.Session.SearchMode;
import eelk.koguja.model.BusinessObject;
import eelk.koguja.model.DomEventState;
import eelk.koguja.model.DomWedding;
import eelk.koguja.search.Result;
import eelk.koguja.search.WeddingResult;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Result list of weddings.
 */
public class VWeddingResult extends VResult
{
	public VWeddingResult(Composite parent)
	{
		super(parent, SWT.NONE);
	}

	@Override
	protected String[] getColumns()
	{
		// The header order must match the cases in getColumnLabel.
		return new String[] {
				Resources.getString("VEventResult.colDocNr"),
				Resources.getString("VEventResult.colState"),
				Resources.getString("VEventResult.colDate"),
				Resources.getString("VWeddingResult.colBrideName"),
				Resources.getString("VWeddingResult.colBrideFirstName"),
				Resources.getString("VWeddingResult.colGroomName"),
				Resources.getString("VWeddingResult.colGroomFirstName")};
	}

	@Override
	public String getColumnLabel(Object o, int column)
	{
		WeddingResult r = (WeddingResult)o;
		switch(column)
		{
			case 0: return r.docNr;
			// The stored state is shown by its name.
			case 1: return DomEventState.nameOf(r.state);
			case 2: return Util.dateToStr(r.date);
			case 3: return r.brideLastName;
			case 4: return r.brideFirstName;
			case 5: return r.groomLastName;
			case 6: return r.groomFirstName;
		}
		// Any column index outside 0 to 6 shows empty text.
		return "";
	}

	@Override
	public SearchMode getMode()
	{
		return SearchMode.WEDDING;
	}

	@Override
	protected boolean isOwnRecord(BusinessObject object)
	{
		return object instanceof DomWedding;
	}

	@Override
	protected Result toResult(BusinessObject object, BusinessObject[] related, Result old)
	{
		// Builds a new result from the wedding alone and ignores the related objects and the
		// previous result. It expects a DomWedding, the only kind isOwnRecord accepts.
		return new WeddingResult((DomWedding)object);
	}
}
