package eelk.koguja.view;

import eelk.koguja.Session.SearchMode;
import eelk.koguja.search.Expression;
import eelk.koguja.search.IndividualEventExpression;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Simple search of the records of one person by the person's names: one class for baptisms,
 * confirmations and funerals, the mode given; donations extend it.
 */
public class VEventSearchSimple<E extends IndividualEventExpression> extends VIndividualSearchSimple<E>
{
	private final SearchMode mode;

	public VEventSearchSimple(Composite parent, SearchMode mode)
	{
		super(parent, SWT.NONE);
		this.mode = mode;
	}

	@Override
	protected void initControls()
	{
		super.initControls();
		place(lblSurename, txtSurename, null, null, 33);
		place(lblGivenName, txtGivenName, txtSurename, null, 66);
	}

	@SuppressWarnings("unchecked")
	@Override
	public E createExp()
	{
		return (E)Expression.getExpression(mode);
	}

	@Override
	public SearchMode getMode()
	{
		return mode;
	}
}
