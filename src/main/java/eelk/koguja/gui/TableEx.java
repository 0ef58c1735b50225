package eelk.koguja.gui;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A table in a composite of its own, whose columns fill its width: fixed-size columns keep their
 * width, the others share the rest.
 */
public class TableEx extends Composite
{
	private final TableColumnLayout layout = new TableColumnLayout();
	private final Table table;

	/**
	 * @param style the style of the table
	 */
	public TableEx(Composite parent, int style)
	{
		super(parent, SWT.NONE);
		setLayout(layout);
		table = new Table(this, style);
	}

	public Table getTable()
	{
		return table;
	}

	public void setHeaderVisible(boolean show)
	{
		table.setHeaderVisible(show);
	}

	public void setLinesVisible(boolean show)
	{
		table.setLinesVisible(show);
	}

	/**
	 * Called once the columns exist, one flag per column in their order: true keeps the column at
	 * its present width, false lets it stretch from there.
	 */
	public void setFixedSizeColumns(boolean... fixed)
	{
		TableColumn[] columns = table.getColumns();
		for(int i = 0; i < columns.length; i++)
		{
			int width = columns[i].getWidth();
			layout.setColumnData(columns[i], i < fixed.length && fixed[i]
					? new ColumnPixelData(width, false) : new ColumnWeightData(1, width));
		}
	}
}
