package eelk.koguja.view;

import eelk.koguja.Session.SearchMode;
import eelk.koguja.search.Expression;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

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
}
