package eelk.koguja.view;

import eelk.koguja.Session.SearchMode;
import eelk.koguja.util.Resources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Navigation panel of the main view: one toggle button per mode, which switches the main view to
 * that mode as the ANavi* actions do. The button of the current mode is pressed.
 */
public class VNavi extends View implements SelectionListener
{
	private final VMain vMain;

	public VNavi(Composite parent, int style, VMain vMain)
	{
		super(parent, style);
		this.vMain = vMain;
	}

	@Override
	protected void initControls()
	{
		setLayout(new GridLayout(1, true));
	}

	/**
	 * Adds the button of a mode, labelled by the key "VNavi." plus the mode's name.
	 */
	public void addMode(SearchMode mode)
	{
		Button btn = new Button(this, SWT.TOGGLE);
		btn.setText(Resources.getString("VNavi." + mode.getName()));
		btn.setData(mode);
		btn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btn.addSelectionListener(this);
	}

	/**
	 * Presses the button of mode and releases the others.
	 */
	public void show(SearchMode mode)
	{
		for(Control c : getChildren())
		{
			((Button)c).setSelection(c.getData() == mode);
		}
	}

	public void widgetSelected(SelectionEvent e)
	{
		SearchMode mode = (SearchMode)e.widget.getData();
		vMain.setMode(mode);
		// A toggle released by a second click stays pressed while its mode is shown.
		show(vMain.getMode());
	}

	public void widgetDefaultSelected(SelectionEvent e)
	{
		widgetSelected(e);
	}
}
