package eelk.koguja.view;

import eelk.koguja.Session.SearchMode;
import eelk.koguja.search.Expression;
import eelk.koguja.util.Resources;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Search view of one mode: turns its widgets into a search expression and back, and keeps the
 * history of the expressions searched, newest first.
 */
public abstract class VSearch<S extends Expression> extends View
{
	/**
	 * Most expressions the history keeps.
	 */
	private static final int HISTORY_SIZE = 10;

	private final List<S> history = new ArrayList<S>();

	public VSearch(Composite parent, int style)
	{
		super(parent, style);
	}

	/**
	 * Returns a new, empty expression of this mode.
	 */
	public abstract S createExp();

	/**
	 * Sets the criteria of e from the widgets.
	 */
	public abstract void fillExp(S e);

	/**
	 * Shows the criteria of e in the widgets.
	 */
	public abstract void loadExp(S e);

	public abstract SearchMode getMode();

	/**
	 * Puts e at the top of the history. An earlier entry with the same criteria is dropped, and
	 * the oldest entries beyond HISTORY_SIZE fall off.
	 */
	public void addHistoryItem(S e)
	{
		String code = e.encode();
		for(int i = history.size() - 1; i >= 0; i--)
		{
			if(history.get(i).encode().equals(code)) history.remove(i);
		}
		history.add(0, e);
		while(history.size() > HISTORY_SIZE) history.remove(history.size() - 1);
	}

	/**
	 * Returns the history, newest first. It holds only plain objects, so it may be read after
	 * the widgets are disposed.
	 */
	public List<S> getHistory()
	{
		return history;
	}

	/**
	 * Adds a text field with its label (the text of key) to a view of FormLayout, placed as place
	 * does.
	 */
	protected Text addField(String key, Control after, Control above, int right)
	{
		Label label = new Label(this, SWT.NONE);
		label.setText(Resources.getString(key));
		Text text = new Text(this, SWT.SINGLE | SWT.BORDER);
		place(label, text, after, above, right);
		return text;
	}

	/**
	 * Places a label and its field in a FormLayout: the label 10 pixels after the control after (at
	 * the left edge when it is null) and centred on the field; the field 5 pixels below the control
	 * above (at the top when it is null), reaching to right percent of the width.
	 */
	protected static void place(Control label, Control field, Control after, Control above, int right)
	{
		FormData data = new FormData();
		data.top = new FormAttachment(field, 0, SWT.CENTER);
		data.left = after == null ? new FormAttachment(0, 0) : new FormAttachment(after, 10);
		label.setLayoutData(data);
		data = new FormData();
		if(above != null) data.top = new FormAttachment(above, 5);
		data.left = new FormAttachment(label, 5);
		data.right = new FormAttachment(right, 0);
		field.setLayoutData(data);
	}
}
