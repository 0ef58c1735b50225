package eelk.koguja.view;

import eelk.koguja.Session.SearchMode;
import eelk.koguja.dao.Model;
import eelk.koguja.preference.IPreferenceStore;
import eelk.koguja.preference.Preferences;
import eelk.koguja.search.Expression;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqSearch;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

/**
 * Search side of the main view: holds the search view of each mode, created in getStack(), and
 * shows the one of the current mode with a Search button and the drop-down menu of its search
 * history. A search runs through SeqSearch with the mode's model and result view. The history of
 * every mode is read from the preference store when the mode is added and written back by
 * storeSearchPrefs.
 */
public class VSearchComposite extends View implements SelectionListener
{
	/**
	 * Preference keys: PREF_HISTORY + mode name + ".count", and + "." + index for each entry.
	 */
	static final String PREF_HISTORY = "search.history.";

	private Composite stackPanel;
	private StackLayout stack;
	private Button btnSearch;
	private Button btnHistory;
	private Menu mnuHistory;

	private final Map<SearchMode, Entry<?, ?>> entries = new EnumMap<SearchMode, Entry<?, ?>>(SearchMode.class);
	private Entry<?, ?> current;

	public VSearchComposite(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected void initControls()
	{
		setLayout(new GridLayout(3, false));

		stackPanel = new Composite(this, SWT.NONE);
		stack = new StackLayout();
		stackPanel.setLayout(stack);
		stackPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));

		btnSearch = new Button(this, SWT.PUSH);
		btnSearch.setText(Resources.getString("VSearchComposite.btnSearch"));
		btnSearch.addSelectionListener(this);

		btnHistory = new Button(this, SWT.PUSH);
		btnHistory.setText(Resources.getString("VSearchComposite.btnHistory"));
		btnHistory.addSelectionListener(this);
		mnuHistory = new Menu(btnHistory);
	}

	/**
	 * Returns the parent that search views are created in.
	 */
	public Composite getStack()
	{
		return stackPanel;
	}

	/**
	 * Adds the search view of a mode with what its search needs: the result view it fills, the
	 * model that searches, and the hit-count message key (Msg.key for n hits, Msg.key1 for one).
	 * The view's history is read from the preference store. Enter in a field of the view searches.
	 */
	public <S extends Expression, R extends Result> void add(VSearch<S> search, VResult result,
			Model<?, S, R> model, String foundKey)
	{
		entries.put(search.getMode(), new Entry<S, R>(search, result, model, foundKey));
		loadHistory(Preferences.getStore(), search);
		addEnterListener(search);
	}

	/**
	 * Shows the search view of mode.
	 */
	public void show(SearchMode mode)
	{
		current = entries.get(mode);
		stack.topControl = current == null ? null : current.search;
		stackPanel.layout();
		// The menu itself is built when it opens: the labels of some criteria read the database.
		btnHistory.setEnabled(current != null && !current.search.getHistory().isEmpty());
	}

	/**
	 * Returns the search view shown.
	 */
	public VSearch<?> getCurrent()
	{
		return current == null ? null : current.search;
	}

	/**
	 * Runs the search of the view shown.
	 */
	private void search()
	{
		if(current != null) current.runSearch();
	}

	/**
	 * Rebuilds the history menu from the history of the view shown, newest first.
	 */
	public void refreshHistoryMenu()
	{
		for(MenuItem item : mnuHistory.getItems()) item.dispose();
		List<? extends Expression> history = current == null ? null : current.search.getHistory();
		btnHistory.setEnabled(history != null && !history.isEmpty());
		if(history == null) return;
		for(int i = 0; i < history.size(); i++)
		{
			Expression e = history.get(i);
			String text = Util.emptyToNull(e.toString());
			if(text == null) text = Resources.getString("VSearchComposite.allRecords");
			MenuItem item = new MenuItem(mnuHistory, SWT.PUSH);
			item.setText(text.replace("&", "&&"));
			item.setData(Integer.valueOf(i));
			item.addSelectionListener(this);
		}
	}

	/**
	 * Writes the history of every mode into the preference store. Reads no widget, so it may run
	 * after the main window closed.
	 */
	public void storeSearchPrefs()
	{
		IPreferenceStore store = Preferences.getStore();
		for(Entry<?, ?> e : entries.values()) storeHistory(store, e.search);
	}

	/**
	 * Writes the history of search into store, newest first.
	 */
	static void storeHistory(IPreferenceStore store, VSearch<?> search)
	{
		String key = PREF_HISTORY + search.getMode().getName();
		List<? extends Expression> history = search.getHistory();
		store.setValue(key + ".count", history.size());
		for(int i = 0; i < history.size(); i++) store.setValue(key + "." + i, history.get(i).encode());
	}

	/**
	 * Adds the history stored in store to the history of search.
	 */
	static <S extends Expression> void loadHistory(IPreferenceStore store, VSearch<S> search)
	{
		String key = PREF_HISTORY + search.getMode().getName();
		// Oldest first, since each item added goes to the top.
		for(int i = store.getInt(key + ".count") - 1; i >= 0; i--)
		{
			S e = search.createExp();
			e.decode(store.getString(key + "." + i));
			search.addHistoryItem(e);
		}
	}

	/**
	 * Makes Enter in the text fields and combos of a view start the search.
	 */
	private void addEnterListener(Composite parent)
	{
		Listener l = new Listener()
		{
			public void handleEvent(Event event)
			{
				search();
			}
		};
		for(Control c : parent.getChildren())
		{
			if(c instanceof Text || c instanceof Combo) c.addListener(SWT.DefaultSelection, l);
			else if(c instanceof Composite) addEnterListener((Composite)c);
		}
	}

	public void widgetSelected(SelectionEvent e)
	{
		if(e.widget == btnSearch)
		{
			search();
		}
		else if(e.widget == btnHistory)
		{
			refreshHistoryMenu();
			mnuHistory.setLocation(btnHistory.toDisplay(0, btnHistory.getSize().y));
			mnuHistory.setVisible(true);
		}
		else if(e.widget instanceof MenuItem && current != null)
		{
			// A history item is loaded into the view and searched again.
			current.loadHistoryItem((Integer)e.widget.getData());
			search();
		}
	}

	public void widgetDefaultSelected(SelectionEvent e)
	{
		widgetSelected(e);
	}

	/**
	 * What the search of one mode needs.
	 */
	private static class Entry<S extends Expression, R extends Result>
	{
		final VSearch<S> search;
		final VResult result;
		final Model<?, S, R> model;
		final String foundKey;

		Entry(VSearch<S> search, VResult result, Model<?, S, R> model, String foundKey)
		{
			this.search = search;
			this.result = result;
			this.model = model;
			this.foundKey = foundKey;
		}

		void runSearch()
		{
			Sequence.execSequence(new SeqSearch<S, R>(search, result, model, VResult.ResultMode.ClearExisting, foundKey));
		}

		void loadHistoryItem(int i)
		{
			search.loadExp(search.getHistory().get(i));
		}
	}
}
