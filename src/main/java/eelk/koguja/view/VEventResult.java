/*
 * Shows baptism, confirmation or funeral search results in six columns, the kind being fixed by
 * the mode given at construction. getColumnLabel reads each row as an EventResult and maps indexes
 * 0 to 5 to the document number, state name, date, names and birth date; any other index gives an
 * empty string. isOwnRecord accepts a saved object only when its class matches the mode, and
 * toResult wraps it in the matching result row.
 */
package eelk.koguja.view;

import eelk.koguja.Session.SearchMode;
import eelk.koguja.model.BusinessObject;
import eelk.koguja.model.DomBaptism;
import eelk.koguja.model.DomConfirmation;
import eelk.koguja.model.DomEventState;
import eelk.koguja.model.DomFuneral;
import eelk.koguja.search.BaptismResult;
import eelk.koguja.search.ConfirmationResult;
import eelk.koguja.search.EventResult;
import eelk.koguja.search.FuneralResult;
import eelk.koguja.search.Result;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Result list of baptisms, confirmations or funerals (the mode given), in the columns of
 * EventResult.
 */
public class VEventResult extends VResult
{
	private final SearchMode mode;

	public VEventResult(Composite parent, SearchMode mode)
	{
		super(parent, SWT.NONE);
		this.mode = mode;
	}

	@Override
	protected String[] getColumns()
	{
		return new String[] {
				Resources.getString("VEventResult.colDocNr"),
				Resources.getString("VEventResult.colState"),
				Resources.getString("VEventResult.colDate"),
				Resources.getString("VEventResult.colName"),
				Resources.getString("VEventResult.colFirstName"),
				Resources.getString("VEventResult.colBirthDate")};
	}

	@Override
	public String getColumnLabel(Object o, int column)
	{
		EventResult r = (EventResult)o;
		switch(column)
		{
			case 0: return r.docNr;
			case 1: return DomEventState.nameOf(r.state);
			case 2: return Util.dateToStr(r.date);
			case 3: return r.lastName;
			case 4: return r.firstName;
			case 5: return Util.dateToStr(r.birthdate);
		}
		return "";
	}

	@Override
	public SearchMode getMode()
	{
		return mode;
	}

	@Override
	protected boolean isOwnRecord(BusinessObject object)
	{
		// Since && binds tighter than ||, each line is one pair of mode and class: in BAPTISM mode
		// a DomFuneral is not accepted.
		return mode == SearchMode.BAPTISM && object instanceof DomBaptism
				|| mode == SearchMode.CONFIRMATION && object instanceof DomConfirmation
				|| mode == SearchMode.FUNERAL && object instanceof DomFuneral;
	}

	@Override
	protected Result toResult(BusinessObject object, BusinessObject[] related, Result old)
	{
		if(object instanceof DomBaptism) return new BaptismResult((DomBaptism)object);
		if(object instanceof DomConfirmation) return new ConfirmationResult((DomConfirmation)object);
		// Any object that is neither a baptism nor a confirmation is taken as a funeral here.
		return new FuneralResult((DomFuneral)object);
	}
}
