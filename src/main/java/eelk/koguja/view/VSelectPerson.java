package eelk.koguja.view;

import eelk.koguja.dao.MPerson;
import eelk.koguja.gui.TableEx;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;
import eelk.koguja.viewer.DomLabelProvider;
import eelk.koguja.viewer.DomTableViewer;

import java.sql.Date;
import java.sql.SQLException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The persons that match the search conditions, to choose one from. A double click chooses the
 * person and closes the dialog.
 */
public class VSelectPerson extends View implements ILoad, SelectionListener
{
	private DomTableViewer<DomPerson> vwrPersons;

	private String firstName, lastName, code;
	private Date date;
	private boolean all;
	private List<DomPerson> persons;
	private DomPerson person;
	private boolean dblClick;

	public VSelectPerson(Composite parent)
	{
		super(parent, SWT.NONE);
	}

	@Override
	protected void initControls()
	{
		setLayout(new GridLayout(1, false));
		TableEx tblPersons = new TableEx(this, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
		tblPersons.setLayoutData(new GridData(GridData.FILL_BOTH));
		tblPersons.setHeaderVisible(true);
		tblPersons.setLinesVisible(true);
		for(String key : new String[] {"VSelectPerson.colLastName", "VSelectPerson.colFirstName",
				"VSelectPerson.colBirthDate", "VSelectPerson.colCode"})
		{
			TableColumn col = new TableColumn(tblPersons.getTable(), SWT.LEFT);
			col.setText(Resources.getString(key));
			col.pack();
		}
		tblPersons.setFixedSizeColumns(false, false, true, true);
		vwrPersons = new DomTableViewer<DomPerson>(tblPersons.getTable(), new DomLabelProvider<DomPerson>()
		{
			public String getColumnText(Object element, int columnIndex)
			{
				DomPerson p = (DomPerson)element;
				switch(columnIndex)
				{
					case 0: return Util.nullToEmpty(p.getLastName());
					case 1: return Util.nullToEmpty(p.getFirstName());
					case 2: return Util.dateToStr(p.getBirthDate());
					default: return Util.nullToEmpty(p.getCode());
				}
			}
		});
		tblPersons.getTable().addSelectionListener(this);
	}

	/**
	 * The conditions of the search (null: none): the beginnings of the names and the code, and the
	 * birth date.
	 * @param all whether any person is found, not only those the user may read
	 */
	public void setSearchCond(String firstName, String lastName, Date date, String code, boolean all)
	{
		this.firstName = firstName;
		this.lastName = lastName;
		this.date = date;
		this.code = code;
		this.all = all;
	}

	public void load(IProgressMonitor p) throws SQLException, ObjectNotFound
	{
		persons = find();
	}

	/**
	 * The persons to choose from.
	 */
	protected List<DomPerson> find() throws SQLException
	{
		return MPerson.instance().find(firstName, lastName, date, code, all);
	}

	public void refresh()
	{
		vwrPersons.setSource(persons);
		// The first person is chosen until another one is.
		if(persons != null && !persons.isEmpty())
		{
			vwrPersons.getViewer().getTable().select(0);
			person = persons.get(0);
		}
	}

	/**
	 * @return the chosen person's id, or null
	 */
	public Integer getObjectID()
	{
		return person == null ? null : person.getId();
	}

	/**
	 * @return the chosen person, or null
	 */
	public DomPerson getPerson()
	{
		return person;
	}

	/**
	 * Whether the person was chosen with a double click, which closed the dialog.
	 */
	public boolean wasDblClickSelect()
	{
		return dblClick;
	}

	public void widgetSelected(SelectionEvent e)
	{
		// The table also reports an empty selection while it closes.
		if(vwrPersons.getSelectedObject() != null) person = vwrPersons.getSelectedObject();
	}

	public void widgetDefaultSelected(SelectionEvent e)
	{
		widgetSelected(e);
		if(person == null) return;
		dblClick = true;
		getShell().close();
	}
}
