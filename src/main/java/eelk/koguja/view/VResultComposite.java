package eelk.koguja.view;

import eelk.koguja.Session.SearchMode;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Result side of the main view: holds the result view of each mode, created with this
 * container as parent, and shows the one of the current mode.
 */
public class VResultComposite extends View
{
	private StackLayout stack;
	private final Map<SearchMode, VResult> results = new EnumMap<SearchMode, VResult>(SearchMode.class);
	private VResult current;

	public VResultComposite(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected void initControls()
	{
		stack = new StackLayout();
		setLayout(stack);
	}

	/**
	 * Adds the result view of its mode.
	 */
	public void add(VResult result)
	{
		results.put(result.getMode(), result);
	}

	/**
	 * Shows the result view of mode.
	 */
	public void show(SearchMode mode)
	{
		current = results.get(mode);
		stack.topControl = current;
		layout();
	}

	/**
	 * Returns the result view shown.
	 */
	public VResult getCurrent()
	{
		return current;
	}

	/**
	 * Returns the result view of mode, or null when the mode has none.
	 */
	public VResult getResult(SearchMode mode)
	{
		return results.get(mode);
	}

	/**
	 * Empties the result view of every mode.
	 */
	public void clearAllResults()
	{
		for(VResult r : results.values()) r.setResults(null, VResult.ResultMode.ClearExisting);
	}
}
