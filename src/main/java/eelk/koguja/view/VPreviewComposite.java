package eelk.koguja.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Preview side of the main view: a tab folder with one closable tab per previewed record. It is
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
		setVisible(false);
	}

	/**
	 * Returns the tab folder, the parent that a preview is created in.
	 */
	public CTabFolder getFolder()
	{
		return folder;
	}

	/**
	 * Shows preview, created in getFolder(), in a new tab and selects it. Closing the tab disposes
	 * the preview.
	 */
	public void addPreview(final VPreview preview, String title)
	{
		CTabItem item = new CTabItem(folder, SWT.CLOSE);
		item.setText(title);
		item.setControl(preview);
		item.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				if(!preview.isDisposed()) preview.dispose();
				if(!folder.isDisposed() && folder.getItemCount() == 0) showSide(false);
			}
		});
		folder.setSelection(item);
		showSide(true);
	}

	private void showSide(boolean visible)
	{
		setVisible(visible);
		getParent().layout();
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
