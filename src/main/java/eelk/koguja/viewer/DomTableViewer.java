package eelk.koguja.viewer;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Table;

/**
 * Shows a list of objects in a table, one row each. Cells with an editor edit the row's bean
 * property named by the column property in lower case with underscores ("role_id" is getRoleId
 * and setRoleId, "is_member" is isMember and setMember); the edited rows are recorded.
 *
 * @param <T> the type of the rows
 */
public class DomTableViewer<T>
{
	private static final Logger logger = Logger.getLogger(DomTableViewer.class);

	private final TableViewer viewer;
	private final DomCellModifier cellModifier = new DomCellModifier();

	public DomTableViewer(Table table, DomLabelProvider<T> labelProvider)
	{
		viewer = new TableViewer(table);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(labelProvider);
		viewer.setCellModifier(cellModifier);
		// No column is edited until the caller names the columns' properties.
		viewer.setColumnProperties(new String[0]);
		// Rows are told apart by identity, as new objects share the id 0.
		viewer.setComparer(new IElementComparer()
		{
			public boolean equals(Object a, Object b)
			{
				return a == b;
			}

			public int hashCode(Object element)
			{
				return System.identityHashCode(element);
			}
		});
	}

	public TableViewer getViewer()
	{
		return viewer;
	}

	/**
	 * Shows the objects of source (none for null) and forgets the recorded edits.
	 */
	public void setSource(List<T> source)
	{
		cellModifier.modified.clear();
		viewer.setInput(source == null ? new ArrayList<T>() : source);
	}

	/**
	 * @return the first selected row, or null
	 */
	@SuppressWarnings("unchecked")
	public T getSelectedObject()
	{
		return (T)viewer.getStructuredSelection().getFirstElement();
	}

	public DomCellModifier getCellModifier()
	{
		return cellModifier;
	}

	/**
	 * Reads and writes the rows' properties for the cell editors and records the edited rows.
	 */
	public class DomCellModifier implements ICellModifier
	{
		private final List<T> modified = new ArrayList<T>();

		/**
		 * @return the rows edited since the source was set, each once
		 */
		public List<T> getModifiedObjects()
		{
			return new ArrayList<T>(modified);
		}

		public boolean canModify(Object element, String property)
		{
			PropertyDescriptor d = descriptor(element, property);
			return d != null && d.getWriteMethod() != null;
		}

		public Object getValue(Object element, String property)
		{
			try
			{
				return descriptor(element, property).getReadMethod().invoke(element);
			}
			catch(IllegalAccessException | InvocationTargetException e)
			{
				logger.error(property, e);
				return null;
			}
		}

		@SuppressWarnings("unchecked")
		public void modify(Object element, String property, Object value)
		{
			// The editors hand over the table item, whose data is the row.
			T row = (T)(element instanceof Item ? ((Item)element).getData() : element);
			try
			{
				descriptor(row, property).getWriteMethod().invoke(row, value);
			}
			catch(IllegalAccessException | InvocationTargetException e)
			{
				logger.error(property, e);
				return;
			}
			if(!modified.contains(row)) modified.add(row);
			viewer.update(row, null);
		}

		/**
		 * The bean property of the element that the column property names, or null.
		 */
		private PropertyDescriptor descriptor(Object element, String property)
		{
			StringBuilder name = new StringBuilder();
			for(String part : property.split("_"))
				name.append(name.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
			try
			{
				for(PropertyDescriptor d : Introspector.getBeanInfo(element.getClass()).getPropertyDescriptors())
				{
					if(d.getName().equals(name.toString())
							|| (d.getReadMethod() != null && d.getReadMethod().getName().equals(name.toString())))
						return d;
				}
			}
			catch(IntrospectionException e)
			{
				logger.error(property, e);
			}
			return null;
		}
	}
}
