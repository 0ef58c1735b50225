/*
 * Shows the current addresses of a person's first-degree relatives, one row per distinct address
 * with the names of the relatives living there, and keeps the one the user chooses. setObjectID
 * must come before load, which queries the relatives and their active addresses into an ordered
 * map. refresh then fills the table from the map's keys and preselects the first row. Both refresh
 * and the table's selection listener write the chosen address that getAddress returns.
 */
package eelk.koguja.view;

import eelk.koguja.dao.MPerson;
import eelk.koguja.gui.TableEx;
import eelk.koguja.model.DomAddress;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.PersonResult;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;
import eelk.koguja.viewer.DomLabelProvider;
import eelk.koguja.viewer.DomTableViewer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The current addresses of a person's relatives (first degree), to choose one from.
 */
public class VSelectAddress extends View implements ILoad
{
	private DomTableViewer<DomAddress> vwrAddresses;

	/**
	 * While null, load finds no relatives and the table ends up empty.
	 */
	private Integer personId;
	/** Each address with the names of the relatives living there. */
	private Map<DomAddress, String> relatives;
	/**
	 * Null until refresh shows at least one row; after that it always holds the row chosen last.
	 */
	private DomAddress address;

	public VSelectAddress(Composite parent)
	{
		super(parent, SWT.NONE);
	}

	@Override
	protected void initControls()
	{
		setLayout(new GridLayout(1, false));
		TableEx tblAddresses = new TableEx(this, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
		tblAddresses.setLayoutData(new GridData(GridData.FILL_BOTH));
		tblAddresses.setHeaderVisible(true);
		tblAddresses.setLinesVisible(true);
		for(String key : new String[] {"VSelectAddress.colRelative", "VSelectAddress.colAddress"})
		{
			TableColumn col = new TableColumn(tblAddresses.getTable(), SWT.LEFT);
			col.setText(Resources.getString(key));
			col.pack();
		}
		tblAddresses.setFixedSizeColumns(false, false);
		// Column 0 looks up the names with the row's address as the map key, so it depends on the
		// same address equality that load merged by.
		vwrAddresses = new DomTableViewer<DomAddress>(tblAddresses.getTable(), new DomLabelProvider<DomAddress>()
		{
			public String getColumnText(Object element, int columnIndex)
			{
				return columnIndex == 0 ? relatives.get(element) : element.toString();
			}
		});
		tblAddresses.getTable().addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The table also reports an empty selection while it closes.
				if(vwrAddresses.getSelectedObject() != null) address = vwrAddresses.getSelectedObject();
			}
		});
	}

	/**
	 * The person whose relatives' addresses are shown.
	 */
	public void setObjectID(Integer id)
	{
		personId = id;
	}

	/**
	 * @return the chosen address, or null
	 */
	public DomAddress getAddress()
	{
		return address;
	}

	public void load(IProgressMonitor p) throws SQLException, ObjectNotFound
	{
		// A fresh map on every load drops rows from an earlier person before any early return.
		relatives = new LinkedHashMap<DomAddress, String>();
		if(personId == null) return;
		// The 1 asks for relatives of the first degree only.
		for(PersonResult r : MPerson.instance().findRelatives(personId, 1))
		{
			DomAddress a = MPerson.instance().getPersonsActiveAddress(r.getId());
			// A missing name part becomes empty, so a relative with only a first name shows as
			// that name plus a trailing space.
			String name = Util.nullToEmpty(r.firstName) + " " + Util.nullToEmpty(r.lastName);
			// Relatives without an active address get no row. Two relatives whose addresses are
			// equal as keys share one row, for example "Mari Tamm, Jaan Tamm". The linked map
			// keeps rows in the order their addresses were first found.
			if(a != null) relatives.merge(a, name, (x, y) -> x + ", " + y);
		}
	}

	public void refresh()
	{
		// Null means load has not run yet, so the table is left as it is.
		if(relatives == null) return;
		List<DomAddress> rows = new ArrayList<DomAddress>(relatives.keySet());
		vwrAddresses.setSource(rows);
		// The first address is chosen until another one is.
		if(!rows.isEmpty())
		{
			// Selecting from code sends no SWT selection event, so the listener would not pick up
			// the first row and the address is set here instead.
			vwrAddresses.getViewer().getTable().select(0);
			address = rows.get(0);
		}
	}
}
