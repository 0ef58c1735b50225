package eelk.koguja.viewer;

import eelk.koguja.model.BusinessObject;
import eelk.koguja.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Combo;

/**
 * Shows a list of business objects in a combo, one entry per object labelled by its toString,
 * after an empty first entry that stands for no object.
 */
public class DomComboViewer<T extends BusinessObject>
{
	private final Combo combo;
	private List<T> source = new ArrayList<T>();

	public DomComboViewer(Combo combo)
	{
		this.combo = combo;
	}

	/**
	 * Replaces the entries by the objects of source and selects the empty entry.
	 */
	public void setSource(List<T> source)
	{
		this.source = source;
		combo.removeAll();
		combo.add("");
		for(T o : this.source) combo.add(Util.nullToEmpty(o.toString()));
		combo.select(0);
	}

	/**
	 * Returns the selected object, or null for the empty entry or no selection.
	 */
	public T getSelectedObject()
	{
		int i = combo.getSelectionIndex();
		return i > 0 ? source.get(i - 1) : null;
	}

	/**
	 * Selects the object with the given id; null or an unknown id selects the empty entry.
	 */
	public void setSelectedObject(Integer id)
	{
		combo.select(indexOf(id) + 1);
	}

	/**
	 * Returns the label of the object with the given id, or "" for null or an unknown id.
	 */
	public String getTextOf(Integer id)
	{
		int i = indexOf(id);
		return i < 0 ? "" : Util.nullToEmpty(source.get(i).toString());
	}

	private int indexOf(Integer id)
	{
		if(id == null) return -1;
		for(int i = 0; i < source.size(); i++)
		{
			if(source.get(i).getId() == id.intValue()) return i;
		}
		return -1;
	}
}
