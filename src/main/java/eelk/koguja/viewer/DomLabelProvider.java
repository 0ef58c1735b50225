package eelk.koguja.viewer;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of the rows of a DomTableViewer, one text (and image) per column.
 *
 * @param <T> the type of the rows
 */
public abstract class DomLabelProvider<T> extends LabelProvider implements ITableLabelProvider
{
	/**
	 * No images, unless a subclass gives them.
	 */
	public Image getColumnImage(Object element, int columnIndex)
	{
		return null;
	}
}
