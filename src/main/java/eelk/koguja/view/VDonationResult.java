/*
 * Shows donation search results in eight columns and turns a saved donation into a row for the
 * list. getColumnLabel reads each row as a DonationResult and maps column indexes 0 to 7 to its
 * fields, formatting the amount and the date; any other index gives an empty string. isOwnRecord
 * accepts only DomDonation objects, and toResult builds their rows from the related type and
 * congregation.
 */
package eelk.koguja.view;

import eelk.koguja.Session.SearchMode;
import eelk.koguja.model.BusinessObject;
import eelk.koguja.model.DomCongregation;
import eelk.koguja.model.DomDonation;
import eelk.koguja.model.DomDonationType;
import eelk.koguja.search.DonationResult;
import eelk.koguja.search.Result;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Result list of donations, or of their earlier versions after a history search
 * (DonationHistoryResult rows, in the same columns).
 */
public class VDonationResult extends VResult
{
	public VDonationResult(Composite parent)
	{
		super(parent, SWT.NONE);
	}

	@Override
	protected String[] getColumns()
	{
		return new String[] {
				Resources.getString("VEventResult.colDocNr"),
				Resources.getString("VEventResult.colName"),
				Resources.getString("VEventResult.colFirstName"),
				Resources.getString("VDonationResult.colGroup"),
				Resources.getString("VDonationResult.colType"),
				Resources.getString("VDonationResult.colCongregation"),
				Resources.getString("VDonationResult.colAmount"),
				Resources.getString("VEventResult.colDate")};
	}

	@Override
	public String getColumnLabel(Object o, int column)
	{
		DonationResult r = (DonationResult)o;
		switch(column)
		{
			case 0: return r.docNr;
			case 1: return r.lastName;
			case 2: return r.firstName;
			case 3: return r.group;
			case 4: return r.type;
			case 5: return r.congregation;
			// toPlainString avoids exponent notation, so 1E+2 shows as 100; a missing amount shows
			// as an empty cell.
			case 6: return r.amount == null ? "" : r.amount.toPlainString();
			case 7: return Util.dateToStr(r.date);
		}
		return "";
	}

	@Override
	public SearchMode getMode()
	{
		return SearchMode.DONATION;
	}

	@Override
	protected boolean isOwnRecord(BusinessObject object)
	{
		return object instanceof DomDonation;
	}

	/**
	 * A new donation comes with its type and congregation; a modified one without, so its row
	 * keeps the names it showed.
	 */
	@Override
	protected Result toResult(BusinessObject object, BusinessObject[] related, Result old)
	{
		// Fewer than two related objects are replaced by two nulls, so that indexes 0 and 1 exist.
		// A modified donation passed with an empty array gets a null type and a null congregation
		// here.
		if(related.length < 2) related = new BusinessObject[2];
		DonationResult row = new DonationResult((DomDonation)object, (DomDonationType)related[0], (DomCongregation)related[1]);
		// These null names are then overwritten with the names the old row already showed.
		if(old != null)
		{
			row.type = ((DonationResult)old).type;
			row.congregation = ((DonationResult)old).congregation;
		}
		return row;
	}
}
