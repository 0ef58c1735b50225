package eelk.koguja.view;

import eelk.koguja.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * The dates from and until which an address is valid; either may be empty.
 */
public class VSetValidityPeriodAddress extends View
{
	private Text txtValidFrom;
	private Text txtValidTo;
	private Date validFrom;
	private Date validTo;

	public VSetValidityPeriodAddress(Composite parent)
	{
		super(parent, SWT.NONE);
	}

	@Override
	protected void initControls()
	{
		setLayout(new GridLayout(2, false));
		txtValidFrom = addDate(this, "VSetValidityPeriodAddress.lblValidFrom");
		txtValidTo = addDate(this, "VSetValidityPeriodAddress.lblValidTo");
	}

	public void setValidFrom(Date value)
	{
		validFrom = value;
	}

	public void setValidTo(Date value)
	{
		validTo = value;
	}

	public Date getValidFrom()
	{
		return validFrom;
	}

	public Date getValidTo()
	{
		return validTo;
	}

	public void refresh()
	{
		txtValidFrom.setText(Util.dateToStr(validFrom));
		txtValidTo.setText(Util.dateToStr(validTo));
	}

	/**
	 * Reads both dates; false keeps the dialog open when one is no date.
	 */
	public boolean collect()
	{
		try
		{
			Date from = readDate(txtValidFrom);
			validTo = readDate(txtValidTo);
			validFrom = from;
			return true;
		}
		catch(ParseException e)
		{
			return false;
		}
	}
}
