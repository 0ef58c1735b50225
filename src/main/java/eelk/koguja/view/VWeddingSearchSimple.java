/*
 * Searches weddings by four text fields, the bride's and the groom's last and first names. fillExp
 * copies the fields into a WeddingExpression, turning empty text into null, and loadExp puts an
 * expression's values back into the fields. createExp and getMode tie the form to the WEDDING
 * search.
 */
package eelk.koguja.view;

import eelk.koguja.Session.SearchMode;
import eelk.koguja.search.WeddingExpression;
import eelk.koguja.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Simple search of weddings by the names of the bride and the groom.
 */
public class VWeddingSearchSimple extends VSearch<WeddingExpression>
{
	private Text txtBrideSurename;
	private Text txtBrideName;
	private Text txtGroomSurename;
	private Text txtGroomName;

	public VWeddingSearchSimple(Composite parent)
	{
		super(parent, SWT.NONE);
	}

	@Override
	protected void initControls()
	{
		setLayout(new FormLayout());
		// The bride's names above the groom's.
		txtBrideSurename = addField("VIndividualEventSearchAdvanced.lblBrideSurename", null, null, 50);
		// Each first-name field is placed with its own surname field as the second argument.
		txtBrideName = addField("VIndividualEventSearchAdvanced.lblBrideName", txtBrideSurename, null, 100);
		// The groom's fields take the bride's surname field as the third argument, while the
		// bride's fields take null.
		txtGroomSurename = addField("VIndividualEventSearchAdvanced.lblGroomSurename", null, txtBrideSurename, 50);
		txtGroomName = addField("VIndividualEventSearchAdvanced.lblGroomName", txtGroomSurename, txtBrideSurename, 100);
	}

	@Override
	public void fillExp(WeddingExpression e)
	{
		// Empty fields give no criterion.
		e.brideLastName.setValue(Util.emptyToNull(txtBrideSurename.getText()));
		// The typed text is passed as it is, without trimming.
		e.brideFirstName.setValue(Util.emptyToNull(txtBrideName.getText()));
		e.groomLastName.setValue(Util.emptyToNull(txtGroomSurename.getText()));
		e.groomFirstName.setValue(Util.emptyToNull(txtGroomName.getText()));
	}

	@Override
	public void loadExp(WeddingExpression e)
	{
		// Null values show as empty fields, the reverse of fillExp.
		txtBrideSurename.setText(Util.nullToEmpty(e.brideLastName.getValue()));
		txtBrideName.setText(Util.nullToEmpty(e.brideFirstName.getValue()));
		txtGroomSurename.setText(Util.nullToEmpty(e.groomLastName.getValue()));
		txtGroomName.setText(Util.nullToEmpty(e.groomFirstName.getValue()));
	}

	@Override
	public WeddingExpression createExp()
	{
		return new WeddingExpression();
	}

	@Override
	public SearchMode getMode()
	{
		// The same mode as VWeddingResult.
		return SearchMode.WEDDING;
	}
}
