/*
 * Edits an event together with its participants. loadMore reads the current congregation's
 * locations, the roles and, except when adding, the event's saved participants, and starts an
 * empty list of removals. show fills the fields and the participant table, and read parses the
 * fields and writes them back. saveMore passes the kept and the removed participants to
 * MParticipant under kind() and the record id. The participant buttons change only the in-memory
 * lists, so their changes reach the database through saveMore. Subclasses put their own fields in
 * place through addFields, which initControls calls, and name the kind under which participants
 * are stored.
 */
package eelk.koguja.view;

import eelk.koguja.dao.MLocation;
import eelk.koguja.dao.MParticipant;
import eelk.koguja.dao.MRole;
import eelk.koguja.gui.TableEx;
import eelk.koguja.model.DomEvent;
import eelk.koguja.model.DomEventState;
import eelk.koguja.model.DomLocation;
import eelk.koguja.model.DomParticipant;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomRole;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.seq.SeqSelectOfficiant;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;
import eelk.koguja.viewer.DomComboCellEditor;
import eelk.koguja.viewer.DomComboViewer;
import eelk.koguja.viewer.DomLabelProvider;
import eelk.koguja.viewer.DomTableViewer;

import java.sql.SQLException;
import java.sql.Time;
import java.text.ParseException;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Base of the pages of an event: document number, state, dates, times and place, then the kind's
 * own fields, then the participants, each a person in a role. The officiant is a participant
 * chosen from the officiants; the participants are saved with the event.
 */
public abstract class VEventEdit<D extends DomEvent> extends VRecordEdit<D> implements SelectionListener
{
	private Text txtDocNr, txtApplicationDate, txtEventDate, txtEventFuzzyDate, txtStart, txtEnd;
	private Combo cmbState;
	private DomComboViewer<DomLocation> vwrLocation;
	private DomTableViewer<DomParticipant> vwrParticipants;
	private DomComboCellEditor<DomRole> edtRole;
	private Button btnOfficiant, btnParticipant, btnRemove;

	private List<DomLocation> locations;
	private List<DomRole> roles;
	/**
	 * This is the list the participant table shows and the buttons change. It is saved as a whole
	 * by saveMore.
	 */
	private List<DomParticipant> participants;
	/**
	 * Holds the participants that have a saved id and were taken out of the table, so that
	 * saveMore can pass them for deletion.
	 */
	private List<DomParticipant> removed;

	public VEventEdit(Composite parent)
	{
		super(parent);
	}

	@Override
	protected void initControls()
	{
		super.initControls();
		txtDocNr = addText(this, "VEventEdit.lblDocNr", SWT.NONE);
		cmbState = addCombo(this, "VEventEdit.lblState");
		// Index 0 is an empty entry meaning no state, and states 0 to 3 follow at indexes 1 to 4.
		// Because of this, show and read shift the state by one.
		cmbState.add("");
		for(int i = 0; i < 4; i++) cmbState.add(DomEventState.nameOf(i));
		txtApplicationDate = addDate(this, "VEventEdit.lblApplicationDate");
		vwrLocation = new DomComboViewer<DomLocation>(addCombo(this, "VEventEdit.lblPlace"));
		txtEventDate = addDate(this, "VEventEdit.lblEventDate");
		txtEventFuzzyDate = addDate(this, "VEventEdit.lblEventFuzzyDate");
		txtStart = addText(this, "VEventEdit.lblStart", SWT.NONE);
		txtEnd = addText(this, "VEventEdit.lblEnd", SWT.NONE);
		// Shows the time format as a hint inside empty time fields.
		txtStart.setMessage(Resources.getString("VEventEdit.TimeFormat"));
		txtEnd.setMessage(Resources.getString("VEventEdit.TimeFormat"));
		// Called after the event's own fields, so the kind's fields come before the participant
		// table.
		addFields();

		Label lbl = new Label(this, SWT.NONE);
		lbl.setText(Resources.getString("VEventEdit.lblParticipants"));
		lbl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
		TableEx tbl = new TableEx(this, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
		// Tall enough for five rows.
		gd.heightHint = 5 * tbl.getTable().getItemHeight();
		tbl.setLayoutData(gd);
		tbl.setHeaderVisible(true);
		tbl.setLinesVisible(true);
		for(String key : new String[] {"VEventEdit.colName", "VEventEdit.colRole"})
		{
			TableColumn col = new TableColumn(tbl.getTable(), SWT.LEFT);
			col.setText(Resources.getString(key));
			col.pack();
		}
		tbl.setFixedSizeColumns(false, false);
		edtRole = new DomComboCellEditor<DomRole>(tbl.getTable());
		vwrParticipants = new DomTableViewer<DomParticipant>(tbl.getTable(), new DomLabelProvider<DomParticipant>()
		{
			public String getColumnText(Object element, int columnIndex)
			{
				DomParticipant x = (DomParticipant)element;
				// Column 0 shows the name. Column 1 turns the role id into text through the role
				// editor's viewer, so the cell and the combo show the same role names.
				return columnIndex == 0 ? Util.nullToEmpty(x.getName()) : edtRole.getViewer().getTextOf(x.getRoleId());
			}
		});
		// Properties and editors pair by index: the name column has no editor, and role_id is
		// edited with the role combo.
		vwrParticipants.getViewer().setColumnProperties(new String[] {"name", "role_id"});
		vwrParticipants.getViewer().setCellEditors(new CellEditor[] {null, edtRole});

		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(new RowLayout());
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		btnOfficiant = addButton(buttons, "VEventEdit.btnOfficiant", this);
		btnParticipant = addButton(buttons, "VEventEdit.btnParticipant", this);
		btnRemove = addButton(buttons, "VEventEdit.btnRemove", this);
	}

	/**
	 * Adds the kind's own fields, between the event's and the participants.
	 */
	protected abstract void addFields();

	/**
	 * The kind of event as the schema names it (baptism, confirmation, funeral or wedding).
	 */
	protected abstract String kind();

	@Override
	protected void loadMore() throws SQLException, ObjectNotFound
	{
		locations = MLocation.listCurrentCongLocations();
		roles = MRole.listRoles();
		// A new event has no id yet, so it starts with no participants.
		participants = getMode() == SaveMode.SaveAdd ? new ArrayList<DomParticipant>()
				: MParticipant.listParticipants(kind(), record.getId());
		// Removals are reset on every load.
		removed = new ArrayList<DomParticipant>();
	}

	@Override
	protected void saveMore() throws SQLException
	{
		// Clearing after the save keeps the next save from passing the same removals again.
		MParticipant.instance().saveParticipants(kind(), record.getId(), participants, removed);
		removed.clear();
	}

	@Override
	protected void show()
	{
		txtDocNr.setText(Util.nullToEmpty(record.getDocNr()));
		// A null state selects the empty entry; state 2 selects index 3.
		cmbState.select(record.getState() == null ? 0 : record.getState() + 1);
		txtApplicationDate.setText(Util.dateToStr(record.getApplicationDate()));
		vwrLocation.setSource(locations);
		vwrLocation.setSelectedObject(record.getLocationId());
		txtEventDate.setText(Util.dateToStr(record.getEventDate()));
		txtEventFuzzyDate.setText(Util.dateToStr(record.getEventFuzzyDate()));
		txtStart.setText(timeToStr(record.getEventStart()));
		txtEnd.setText(timeToStr(record.getEventEnd()));
		edtRole.setSource(roles);
		vwrParticipants.setSource(participants);
	}

	@Override
	protected boolean read() throws ParseException
	{
		// Every date and time is parsed before any setter runs, so a parse failure leaves the
		// record unchanged.
		java.sql.Date application = readDate(txtApplicationDate), date = readDate(txtEventDate),
				fuzzy = readDate(txtEventFuzzyDate);
		Time start = readTime(txtStart), end = readTime(txtEnd);
		record.setDocNr(textOf(txtDocNr));
		// Index 0 (the empty entry) and -1 (no selection) both give null; index 3 gives state 2.
		record.setState(cmbState.getSelectionIndex() > 0 ? cmbState.getSelectionIndex() - 1 : null);
		record.setApplicationDate(application);
		record.setLocationId(idOf(vwrLocation.getSelectedObject()));
		record.setEventDate(date);
		record.setEventFuzzyDate(fuzzy);
		record.setEventStart(start);
		record.setEventEnd(end);
		return true;
	}

	@Override
	protected List<Object> values()
	{
		StringBuilder parts = new StringBuilder();
		// Each participant is encoded as "id personId roleId;", for example "0 42 3;" for one not
		// yet saved, so adding, removing or changing a role changes this part.
		for(DomParticipant x : participants) parts.append(x.getId()).append(' ').append(x.getPersonId()).append(' ').append(x.getRoleId()).append(';');
		return with(super.values(), record.getDocNr(), record.getState(), record.getApplicationDate(),
				record.getLocationId(), record.getEventDate(), record.getEventFuzzyDate(), record.getEventStart(),
				record.getEventEnd(), parts);
	}

	private static String timeToStr(Time time)
	{
		// LocalTime.toString drops zero seconds: 09:30 shows as "09:30", and 09:30:15 as
		// "09:30:15".
		return time == null ? "" : time.toLocalTime().toString();
	}

	/**
	 * Reads the time (hh:mm) of the field, null when it is empty. For text that is no time it shows
	 * the message, puts the focus on the field and throws.
	 */
	private static Time readTime(Text txt) throws ParseException
	{
		String text = txt.getText().trim();
		if(text.isEmpty()) return null;
		try
		{
			// LocalTime.parse expects a two-digit hour: "09:30" and "09:30:15" parse, but "9:30"
			// does not.
			return Time.valueOf(LocalTime.parse(text));
		}
		catch(DateTimeParseException e)
		{
			GuiUtil.informationDialog(txt.getShell(), "Err.InvalidTime", text);
			txt.setFocus();
			// The parse position from the exception becomes the ParseException's error offset.
			throw new ParseException(text, e.getErrorIndex());
		}
	}

	/**
	 * The participant buttons: add the chosen officiant or person, remove the selected one.
	 */
	public void widgetSelected(SelectionEvent e)
	{
		DomPerson person = null;
		if(e.getSource() == btnOfficiant)
		{
			SeqSelectOfficiant seq = new SeqSelectOfficiant(getShell());
			if(Sequence.execSequence(seq) == Sequence.SeqResult.SeqCompleted) person = seq.getPerson();
		}
		else if(e.getSource() == btnParticipant)
		{
			person = selectPerson(null, null, null, false);
		}
		else if(e.getSource() == btnRemove && vwrParticipants.getSelectedObject() != null)
		{
			DomParticipant x = vwrParticipants.getSelectedObject();
			// Removes by identity, so only this exact object goes, even if another participant
			// equals it.
			participants.removeIf(y -> y == x);
			// An id of 0 means the participant was never saved, so there is nothing to delete.
			if(x.getId() != 0) removed.add(x);
		}
		// A new participant has id 0 and no role until one is picked in the table. A null first or
		// last name becomes empty, leaving a stray space in the name.
		if(person != null)
		{
			DomParticipant x = new DomParticipant();
			x.setPersonId(person.getId());
			x.setName(Util.nullToEmpty(person.getFirstName()) + " " + Util.nullToEmpty(person.getLastName()));
			participants.add(x);
		}
		// Refreshes after every button, including a cancelled choice.
		vwrParticipants.getViewer().refresh();
	}

	public void widgetDefaultSelected(SelectionEvent e)
	{
		// Default selection acts the same as a click.
		widgetSelected(e);
	}
}
