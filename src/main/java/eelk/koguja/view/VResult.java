package eelk.koguja.view;

import eelk.koguja.Session.SearchMode;
import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.events.IBusinessObjectListener;
import eelk.koguja.model.BusinessObject;
import eelk.koguja.model.DomAddress;
import eelk.koguja.model.DomPerson;
import eelk.koguja.search.PersonResult;
import eelk.koguja.search.Result;
import eelk.koguja.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Result list of one mode: a table with one row per search result. It follows the records of its
 * mode through BusinessObjectEventFactory: a created record is added, a modified one changes in
 * place, a deleted one leaves the list.
 */
public abstract class VResult extends View implements IBusinessObjectListener
{
	/**
	 * How setResults treats the rows already shown.
	 */
	public enum ResultMode
	{
		/** The new rows replace the rows shown. */
		ClearExisting
	}

	private TableViewer viewer;
	private List<Result> results;

	public VResult(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected void initControls()
	{
		setLayout(new FillLayout());
		viewer = new TableViewer(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		for(String header : getColumns())
		{
			TableColumn col = new TableColumn(table, SWT.LEFT);
			col.setText(header);
			col.setWidth(120);
		}
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new RowLabelProvider());
		results = new ArrayList<Result>();
		viewer.setInput(results);

		BusinessObjectEventFactory.addListener(this);
		addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				BusinessObjectEventFactory.removeListener(VResult.this);
			}
		});
	}

	/**
	 * Returns the column headers.
	 */
	protected abstract String[] getColumns();

	/**
	 * Returns the text of a row in a column.
	 */
	public abstract String getColumnLabel(Object row, int column);

	public abstract SearchMode getMode();

	/**
	 * Shows list (null: no rows) as mode says.
	 */
	public void setResults(List<? extends Result> list, ResultMode mode)
	{
		if(mode == ResultMode.ClearExisting) results.clear();
		if(list != null) results.addAll(list);
		viewer.refresh();
	}

	/**
	 * Returns a new list of all rows.
	 */
	public List<Result> getResults()
	{
		return new ArrayList<Result>(results);
	}

	/**
	 * Returns a new list of the selected rows, in table order.
	 */
	public List<Result> getSelectedResults()
	{
		List<Result> list = new ArrayList<Result>();
		for(Object o : viewer.getStructuredSelection().toList()) list.add((Result)o);
		return list;
	}

	/**
	 * Removes the selected rows from the list.
	 */
	public void removeSelectedResults()
	{
		removeResults(getSelectedResults());
	}

	/**
	 * Removes the given rows from the list.
	 */
	public void removeResults(List<Result> list)
	{
		results.removeAll(list);
		viewer.refresh();
	}

	/**
	 * Returns whether object is a record of this view's mode. Knows persons; the result view of a
	 * mode added later overrides it together with toResult.
	 */
	protected boolean isOwnRecord(BusinessObject object)
	{
		return getMode() == SearchMode.PERSON && object instanceof DomPerson;
	}

	/**
	 * Turns a created or modified record of this view's mode into a row.
	 *
	 * @param related what the creator sent with the record (for a new person its address); empty
	 *          for a modified record
	 * @param old the row the record replaces, or null for a new one
	 */
	protected Result toResult(BusinessObject object, BusinessObject[] related, Result old)
	{
		DomAddress address = related.length > 0 ? (DomAddress)related[0] : null;
		PersonResult row = new PersonResult((DomPerson)object, address);
		if(old != null)
		{
			// The modify event sends no address, so the row keeps the address it showed.
			PersonResult o = (PersonResult)old;
			row.street = o.street;
			row.house = o.house;
			row.postCode = o.postCode;
			row.city = o.city;
			row.county = o.county;
		}
		return row;
	}

	/**
	 * Adds a new record of this mode at the end of the list, unless it is there already.
	 */
	public void objectCreated(BusinessObject object, BusinessObject... related)
	{
		if(!isOwnRecord(object) || indexOf(object.getId()) >= 0) return;
		results.add(toResult(object, related, null));
		viewer.refresh();
	}

	/**
	 * Replaces the row of a modified record of this mode; a record not in the list stays out.
	 */
	public void objectModified(BusinessObject object)
	{
		if(!isOwnRecord(object)) return;
		int i = indexOf(object.getId());
		if(i < 0) return;
		results.set(i, toResult(object, new BusinessObject[0], results.get(i)));
		viewer.refresh();
	}

	/**
	 * Removes the row of a deleted record of this mode.
	 */
	public void objectDeleted(BusinessObject object)
	{
		if(!isOwnRecord(object)) return;
		int i = indexOf(object.getId());
		if(i < 0) return;
		results.remove(i);
		viewer.refresh();
	}

	private int indexOf(int id)
	{
		for(int i = 0; i < results.size(); i++)
		{
			if(results.get(i).getId() == id) return i;
		}
		return -1;
	}

	/**
	 * Asks the view for the text of each cell.
	 */
	private class RowLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		public String getColumnText(Object element, int columnIndex)
		{
			return Util.nullToEmpty(getColumnLabel(element, columnIndex));
		}

		public Image getColumnImage(Object element, int columnIndex)
		{
			return null;
		}
	}
}
