package eelk.koguja.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Preview side of the main view: a tab folder for one closable tab per previewed record. It is
 * hidden while it has no tab; no mode has a preview yet.
 */
public class VPreviewComposite extends View
{
	private CTabFolder folder;

	public VPreviewComposite(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected void initControls()
	{
		setLayout(new FillLayout());
		folder = new CTabFolder(this, SWT.BORDER);
		setVisible(false);
	}

	/**
	 * Closes the selected tab, if any.
	 */
	public void closeTab()
	{
		CTabItem item = folder.getSelection();
		if(item != null) item.dispose();
	}

	/**
	 * Closes every tab.
	 */
	public void closeAllTabs()
	{
		for(CTabItem item : folder.getItems()) item.dispose();
	}
}
