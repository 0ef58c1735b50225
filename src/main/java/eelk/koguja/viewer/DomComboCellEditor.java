package eelk.koguja.viewer;

import eelk.koguja.model.BusinessObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Cell editor choosing one of a list of business objects in a combo. Its value is the id of the
 * chosen object (an Integer), or null for the empty entry.
 *
 * @param <T> the type of the objects
 */
public class DomComboCellEditor<T extends BusinessObject> extends CellEditor
{
	/**
	 * Set in createControl, which the CellEditor constructor calls.
	 */
	private DomComboViewer<T> viewer;

	public DomComboCellEditor(Composite parent)
	{
		super(parent);
	}

	public DomComboViewer<T> getViewer()
	{
		return viewer;
	}

	/**
	 * The objects to choose from (none for null).
	 */
	public void setSource(List<T> source)
	{
		viewer.setSource(source == null ? new ArrayList<T>() : source);
	}

	@Override
	protected Control createControl(Composite parent)
	{
		Combo combo = new Combo(parent, SWT.READ_ONLY);
		viewer = new DomComboViewer<T>(combo);
		// A choice, or leaving the combo, applies the value.
		combo.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				focusLost();
			}
		});
		combo.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				DomComboCellEditor.this.focusLost();
			}
		});
		return combo;
	}

	@Override
	protected Object doGetValue()
	{
		T o = viewer.getSelectedObject();
		return o == null ? null : o.getId();
	}

	@Override
	protected void doSetFocus()
	{
		getControl().setFocus();
	}

	@Override
	protected void doSetValue(Object value)
	{
		viewer.setSelectedObject((Integer)value);
	}
}
