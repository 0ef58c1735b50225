package eelk.koguja.view;

import eelk.koguja.Session.SearchMode;
import eelk.koguja.search.DonationExpression;
import eelk.koguja.util.Resources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Simple search of donations by the donor's names; checked, the history search finds instead the
 * earlier versions of donations, replaced between two dates (dd.MM.yyyy, either may be empty).
 */
public class VDonationSearchSimple extends VEventSearchSimple<DonationExpression>
{
	private Button chkHistory;
	private Text txtHistoryFrom;
	private Text txtHistoryTo;

	public VDonationSearchSimple(Composite parent)
	{
		super(parent, SearchMode.DONATION);
	}

	@Override
	protected void initControls()
	{
		super.initControls();
		chkHistory = new Button(this, SWT.CHECK);
		chkHistory.setText(Resources.getString("VDonationSearchAdvanced.lblSearchHistory"));
		txtHistoryFrom = addField("VDonationSearchAdvanced.criDateFrom", chkHistory, txtSurename, 45);
		txtHistoryTo = addField("VDonationSearchAdvanced.criDateTo", txtHistoryFrom, txtSurename, 80);
		FormData data = new FormData();
		data.top = new FormAttachment(txtHistoryFrom, 0, SWT.CENTER);
		chkHistory.setLayoutData(data);
	}

	@Override
	public void fillExp(DonationExpression e)
	{
		super.fillExp(e);
		// Unchecked sets no criterion, so the history of a plain search stays as before.
		e.searchHistory.setValue(chkHistory.getSelection() ? Boolean.TRUE : null);
		e.historyFrom.setEncodedValue(txtHistoryFrom.getText());
		e.historyTo.setEncodedValue(txtHistoryTo.getText());
	}

	@Override
	public void loadExp(DonationExpression e)
	{
		super.loadExp(e);
		chkHistory.setSelection(Boolean.TRUE.equals(e.searchHistory.getValue()));
		txtHistoryFrom.setText(e.historyFrom.getEncodedValue());
		txtHistoryTo.setText(e.historyTo.getEncodedValue());
	}
}
