package eelk.koguja.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of all views: a composite that builds its widgets in initControls, which the constructor
 * calls. Fields that a subclass assigns in initControls must therefore have no initializer.
 */
public abstract class View extends Composite
{
	public View(Composite parent)
	{
		this(parent, SWT.NONE);
	}

	public View(Composite parent, int style)
	{
		super(parent, style);
		initControls();
	}

	/**
	 * Builds the widgets of the view. Called once by the constructor; does nothing here.
	 */
	protected void initControls()
	{
	}
}
