package eelk.koguja.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Preview side of the main view: a tab folder for one closable tab per previewed record. It is
 * hidden while it has no tab.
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
		folder.addCTabFolder2Listener(new CTabFolder2Adapter()
		{
			@Override
			public void close(CTabFolderEvent e)
			{
				e.doit = false;
				closeItem((CTabItem)e.item);
			}
		});
		setVisible(false);
	}

	/**
	 * Returns the parent that previews are created in.
	 */
	public Composite getFolder()
	{
		return folder;
	}

	/**
	 * Shows preview, created in getFolder(), in a new selected tab.
	 */
	public void addTab(VPreview preview, String title)
	{
		CTabItem item = new CTabItem(folder, SWT.CLOSE);
		item.setText(title);
		item.setControl(preview);
		folder.setSelection(item);
		setShown(true);
	}

	/**
	 * Closes the selected tab, if any.
	 */
	public void closeTab()
	{
		CTabItem item = folder.getSelection();
		if(item != null) closeItem(item);
	}

	/**
	 * Closes every tab.
	 */
	public void closeAllTabs()
	{
		for(CTabItem item : folder.getItems()) closeItem(item);
	}

	/**
	 * Disposes the tab and its preview; hides the folder after the last one.
	 */
	private void closeItem(CTabItem item)
	{
		item.getControl().dispose();
		item.dispose();
		if(folder.getItemCount() == 0) setShown(false);
	}

	private void setShown(boolean shown)
	{
		setVisible(shown);
		getParent().layout();
	}
}
