/*
 * Holds the last-name and first-name fields of a one-person search and moves their values between
 * the widgets and a search expression. initControls only creates the controls under a FormLayout
 * and gives them no layout data. A subclass calls it first and then places the controls, as
 * VEventSearchSimple does. fillExp writes both names into the expression's lastName and firstName,
 * and loadExp writes them back.
 */
package eelk.koguja.view;

import eelk.koguja.search.IndividualEventExpression;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Simple search by the last and first name of one person. The subclass adds its own fields and
 * places all of them with FormData.
 */
public abstract class VIndividualSearchSimple<E extends IndividualEventExpression> extends VSearch<E>
{
	protected Label lblSurename;
	protected Text txtSurename;
	protected Label lblGivenName;
	protected Text txtGivenName;

	public VIndividualSearchSimple(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected void initControls()
	{
		// No control gets FormData here; placing them is the subclass's job.
		setLayout(new FormLayout());

		lblSurename = new Label(this, SWT.NONE);
		lblSurename.setText(Resources.getString("VIndividualEventSearchAdvanced.lblSurename"));
		txtSurename = new Text(this, SWT.SINGLE | SWT.BORDER);

		lblGivenName = new Label(this, SWT.NONE);
		lblGivenName.setText(Resources.getString("VIndividualEventSearchAdvanced.lblGivenName"));
		txtGivenName = new Text(this, SWT.SINGLE | SWT.BORDER);
	}

	@Override
	public void fillExp(E e)
	{
		// Empty fields give no criterion.
		e.lastName.setValue(Util.emptyToNull(txtSurename.getText()));
		e.firstName.setValue(Util.emptyToNull(txtGivenName.getText()));
	}

	@Override
	public void loadExp(E e)
	{
		// A null criterion shows as an empty field, and fillExp turns it back into null, so
		// loading and then filling keeps the expression unchanged.
		txtSurename.setText(Util.nullToEmpty(e.lastName.getValue()));
		txtGivenName.setText(Util.nullToEmpty(e.firstName.getValue()));
	}
}
