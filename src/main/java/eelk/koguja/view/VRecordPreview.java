package eelk.koguja.view;

import eelk.koguja.dao.Model;
import eelk.koguja.model.DomEvent;
import eelk.koguja.model.DomEventState;
import eelk.koguja.model.DomIndividualEvent;
import eelk.koguja.model.DomWedding;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;

import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Read-only preview of one record, read through the model given, as rows of a label and a value,
 * then the lines of its history (empty here). Serves baptisms, confirmations, weddings and
 * funerals; persons and donations extend it.
 */
public class VRecordPreview extends VPreview
{
	protected final Model<?, ?, ?> model;
	private Table tblRecord;
	private final List<String[]> rows = new ArrayList<String[]>();
	private String title;

	public VRecordPreview(Composite parent, Model<?, ?, ?> model)
	{
		super(parent);
		this.model = model;
	}

	@Override
	protected void initControls()
	{
		setLayout(new FillLayout());
		tblRecord = new Table(this, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		new TableColumn(tblRecord, SWT.LEFT);
		new TableColumn(tblRecord, SWT.LEFT);
	}

	@Override
	public void load(IProgressMonitor p) throws SQLException, ObjectNotFound
	{
		p.beginTask(Resources.getMsgString("Load.Loading"), IProgressMonitor.UNKNOWN);
		rows.clear();
		title = Util.nullToEmpty(read());
		p.done();
	}

	/**
	 * Reads the record of objectID and adds its rows.
	 *
	 * @return the title of its tab
	 */
	protected String read() throws SQLException, ObjectNotFound
	{
		DomEvent e = (DomEvent)model.get(objectID);
		String names;
		if(e instanceof DomWedding)
		{
			DomWedding w = (DomWedding)e;
			add("VRecordPreview.lblBride", name(w.getBrideFirstName(), w.getBrideLastName()));
			add("VRecordPreview.lblGroom", name(w.getGroomFirstName(), w.getGroomLastName()));
			names = w.getBrideLastName() + " / " + w.getGroomLastName();
		}
		else
		{
			DomIndividualEvent i = (DomIndividualEvent)e;
			names = name(i.getPersonFirstName(), i.getPersonLastName());
			add("VRecordPreview.lblPerson", names);
			add("VRecordPreview.lblBirthDate", i.getPersonBirthDate());
		}
		add("VRecordPreview.lblDocNr", e.getDocNr());
		add("VRecordPreview.lblState", DomEventState.nameOf(e.getState()));
		add("VRecordPreview.lblCongregation", e.getCongregationName());
		add("VRecordPreview.lblDate", e.getEventDate());
		add("VRecordPreview.lblStart", e.getEventStart());
		return names;
	}

	/**
	 * Adds the row of the label of key and the value (a date as dd.MM.yyyy); a null or empty value
	 * adds none.
	 */
	protected void add(String key, Object value)
	{
		String text = value instanceof Date && !(value instanceof Time) ? Util.dateToStr((Date)value)
				: value == null ? null : value.toString();
		if(Util.emptyToNull(text) != null) rows.add(new String[] {Resources.getString(key), text});
	}

	/**
	 * Returns "first last", leaving out a missing name.
	 */
	protected static String name(String first, String last)
	{
		return (Util.nullToEmpty(first) + " " + Util.nullToEmpty(last)).trim();
	}

	@Override
	public void refresh()
	{
		tblRecord.removeAll();
		for(String[] row : rows) new TableItem(tblRecord, SWT.NONE).setText(row);
		List<String> history = getHistory();
		for(int i = 0; i < history.size(); i++)
		{
			String label = i == 0 ? Resources.getString("VRecordPreview.lblHistory") : "";
			new TableItem(tblRecord, SWT.NONE).setText(new String[] {label, history.get(i)});
		}
		for(TableColumn c : tblRecord.getColumns()) c.pack();
	}

	/**
	 * Returns the title of the tab, or null until a load succeeded.
	 */
	public String getTitle()
	{
		return title;
	}

	@Override
	public List<String> getHistory()
	{
		return new ArrayList<String>();
	}

	@Override
	public void loadHistory()
	{
	}
}
