/*
 * Edits one person together with the person's citizenship, attributes, addresses and event dates.
 * The calls go in this order: setObjectID (null for a new person), load, refresh, collect and
 * save. load reads the choice lists and the person's state and keeps a copy of it for hasChanged.
 * The address buttons change only the in-memory list, removedAddresses and editedAddresses, and
 * save writes these afterwards. collect copies the widgets into the person and runs an event
 * search for each changed event date. save then writes the person first and everything else with
 * the person's id.
 */
package eelk.koguja.view;

import eelk.koguja.Session;
import eelk.koguja.dao.MAddress;
import eelk.koguja.dao.MAttribute;
import eelk.koguja.dao.MBaptism;
import eelk.koguja.dao.MCitizenship;
import eelk.koguja.dao.MConfirmation;
import eelk.koguja.dao.MCongregation;
import eelk.koguja.dao.MFuneral;
import eelk.koguja.dao.MNationality;
import eelk.koguja.dao.MPerson;
import eelk.koguja.dao.MPersonAddress;
import eelk.koguja.dao.MReligion;
import eelk.koguja.dao.MWedding;
import eelk.koguja.dao.Model;
import eelk.koguja.gui.TableEx;
import eelk.koguja.model.DomAddress;
import eelk.koguja.model.DomAttribute;
import eelk.koguja.model.DomCitizenship;
import eelk.koguja.model.DomCongregation;
import eelk.koguja.model.DomEvent;
import eelk.koguja.model.DomIndividualEvent;
import eelk.koguja.model.DomNationality;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomPersonAddress;
import eelk.koguja.model.DomReligion;
import eelk.koguja.model.DomWedding;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.seq.SeqGetRelativeAddress;
import eelk.koguja.seq.SeqModifyAddressValidity;
import eelk.koguja.seq.SeqModifyPersonAddress;
import eelk.koguja.seq.SeqNewAddress;
import eelk.koguja.seq.SeqPersonBaptismSearch;
import eelk.koguja.seq.SeqPersonConfSearch;
import eelk.koguja.seq.SeqPersonEventSearch;
import eelk.koguja.seq.SeqPersonFuneralSearch;
import eelk.koguja.seq.SeqPersonWeddingSearch;
import eelk.koguja.seq.SeqRemoveAddress;
import eelk.koguja.seq.SeqViewPersonAddress;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;
import eelk.koguja.viewer.DomComboViewer;
import eelk.koguja.viewer.DomLabelProvider;
import eelk.koguja.viewer.DomTableViewer;

import java.sql.Date;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Page of a person's data: names, birth and death, contacts, membership, the dates of the
 * person's baptism, confirmation, wedding and funeral, the extra information (attributes) and the
 * addresses with their validity. Address changes and found events are kept until save, which
 * writes them with the person.
 */
public class VPersonEdit extends View implements ILoad, ISave, SelectionListener
{
	/** Event kinds, in the order of the event date fields. */
	private static final int BAPTISM = 0, CONFIRMATION = 1, WEDDING = 2, FUNERAL = 3;
	/**
	 * Indexed by the kind constants; txtEvents, events, eventDates and eventsFound all share this
	 * index.
	 */
	private static final String[] EVENT_KEYS = {"VPersonEdit.lblBaptism", "VPersonEdit.lblConfirmation",
			"VPersonEdit.lblWedding", "VPersonEdit.lblFuneral"};

	private Text txtLastName, txtFirstName, txtMaidenName, txtCode;
	private Combo cmbSex, cmbMaritalStatus;
	private Text txtBirthDate, txtBirthDateEnd, txtBirthPlace, txtProfession, txtDeathDate, txtDeathDateEnd;
	private Text txtPhone, txtEmail, txtCongregation, txtMembercard, txtBook, txtPage, txtComment;
	private DomComboViewer<DomNationality> vwrNationality;
	private DomComboViewer<DomReligion> vwrReligion;
	private DomComboViewer<DomCitizenship> vwrCitizenship;
	/**
	 * One date field per event kind.
	 */
	private Text[] txtEvents;
	/**
	 * Holds one checkbox per attribute, rebuilt in every refresh, with the attribute id as its
	 * data; collect reads the ticked ones back.
	 */
	private Composite cmpAttributes;
	private DomTableViewer<DomPersonAddress> vwrAddresses;
	private Button btnNewAddress, btnModifyAddress, btnRelativeAddress, btnValidity, btnRemoveAddress;

	/**
	 * Null for a new person; getMode derives the save mode from it.
	 */
	private Integer personId;
	private DomPerson person;
	/** The loaded person's fields as text, compared by hasChanged. */
	private String loadedPerson;
	/**
	 * Citizenship is not a field of DomPerson, so it is kept and written separately; a difference
	 * from the loaded value triggers setCitizenshipId.
	 */
	private Integer citizenshipId, loadedCitizenshipId;
	/**
	 * Shown read-only and never read back.
	 */
	private String congregationName;
	private List<DomNationality> nationalities;
	private List<DomReligion> religions;
	private List<DomCitizenship> citizenships;
	private List<DomAttribute> attributes;
	/** The ids of the person's attributes as loaded and as last collected. */
	private Set<Integer> loadedAttributeIds, attributeIds;
	private List<DomPersonAddress> addresses;
	/**
	 * Only links that already exist (id not 0) are listed here; save deletes them.
	 */
	private final List<DomPersonAddress> removedAddresses = new ArrayList<DomPersonAddress>();
	/**
	 * Existing addresses changed in place; save rewrites only these, besides creating the new
	 * ones.
	 */
	private final Set<DomAddress> editedAddresses = new HashSet<DomAddress>();
	/**
	 * Set by any completed address action; while false, save writes no addresses or links.
	 */
	private boolean addressesChanged;
	/** Per kind: the person's event, its date as last loaded or searched, and whether it was found here. */
	private DomEvent[] events = new DomEvent[4];
	/**
	 * Compared in collect with the entered date; only a different, non-empty date starts a search.
	 */
	private final Date[] eventDates = new Date[4];
	/**
	 * Once true, the event is written at save and hasChanged reports a change.
	 */
	private final boolean[] eventsFound = new boolean[4];

	public VPersonEdit(Composite parent)
	{
		super(parent, SWT.NONE);
	}

	@Override
	protected void initControls()
	{
		// Four columns, so two label-and-field pairs per row.
		setLayout(new GridLayout(4, false));
		txtLastName = addText(this, "VPersonEdit.lblLastName", SWT.NONE);
		txtFirstName = addText(this, "VPersonEdit.lblFirstName", SWT.NONE);
		txtMaidenName = addText(this, "VPersonEdit.lblMaidenName", SWT.NONE);
		txtCode = addText(this, "VPersonEdit.lblCode", SWT.NONE);
		cmbSex = addCombo(this, "VPersonEdit.lblSex");
		// Index 0 means no sex and index n + 1 stands for code n; for example, sex 1 is shown at
		// index 2.
		cmbSex.setItems("", Resources.getGenString("Male"), Resources.getGenString("Female"));
		cmbMaritalStatus = addCombo(this, "VPersonEdit.lblMaritalStatus");
		// The leading comma adds an empty first item, so index 0 means no status; a resource "a,b"
		// gives the items "", "a" and "b".
		cmbMaritalStatus.setItems(("," + Resources.getString("VPersonEdit.cmbMaritalStatus")).split(","));
		txtBirthDate = addDate(this, "VPersonEdit.lblBirthDate");
		txtBirthDateEnd = addDate(this, "VPersonEdit.lblDateEnd");
		txtBirthPlace = addText(this, "VPersonEdit.lblBirthPlace", SWT.NONE);
		txtProfession = addText(this, "VPersonEdit.lblProfession", SWT.NONE);
		txtDeathDate = addDate(this, "VPersonEdit.lblDeathDate");
		txtDeathDateEnd = addDate(this, "VPersonEdit.lblDateEnd");
		txtPhone = addText(this, "VPersonEdit.lblPhone", SWT.NONE);
		txtEmail = addText(this, "VPersonEdit.lblEmail", SWT.NONE);
		vwrNationality = new DomComboViewer<DomNationality>(addCombo(this, "VPersonEdit.lblNationality"));
		vwrReligion = new DomComboViewer<DomReligion>(addCombo(this, "VPersonEdit.lblReligion"));
		vwrCitizenship = new DomComboViewer<DomCitizenship>(addCombo(this, "VPersonEdit.lblCitizenship"));
		// Shows congregationName; read-only and never collected.
		txtCongregation = addText(this, "VPersonEdit.lblCongregation", SWT.READ_ONLY);
		txtMembercard = addText(this, "VPersonEdit.lblMembercard", SWT.NONE);
		txtBook = addText(this, "VPersonEdit.lblBook", SWT.NONE);
		txtPage = addText(this, "VPersonEdit.lblPage", SWT.NONE);
		// The fields before this fill 42 cells, which leaves two on the row, so this blank label
		// fills them and the comment starts a new row.
		new Label(this, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		txtComment = addText(this, "VPersonEdit.lblComment", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1);
		// Three text lines high.
		gd.heightHint = 3 * txtComment.getLineHeight();
		txtComment.setLayoutData(gd);
		txtEvents = new Text[EVENT_KEYS.length];
		// One date per kind, in EVENT_KEYS order.
		for(int i = 0; i < EVENT_KEYS.length; i++) txtEvents[i] = addDate(this, EVENT_KEYS[i]);
		new Label(this, SWT.NONE).setText(Resources.getString("VPersonEdit.lblAttributes"));
		cmpAttributes = new Composite(this, SWT.NONE);
		cmpAttributes.setLayout(new RowLayout());
		cmpAttributes.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		new Label(this, SWT.NONE).setText(Resources.getString("VPersonEdit.lblAddresses"));
		TableEx tblAddresses = new TableEx(this, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
		// Six rows high.
		gd.heightHint = 6 * tblAddresses.getTable().getItemHeight();
		tblAddresses.setLayoutData(gd);
		tblAddresses.setHeaderVisible(true);
		tblAddresses.setLinesVisible(true);
		for(String key : new String[] {"VPersonEdit.colAddress", "VPersonEdit.colValidFrom", "VPersonEdit.colValidTo"})
		{
			TableColumn col = new TableColumn(tblAddresses.getTable(), SWT.LEFT);
			col.setText(Resources.getString(key));
			col.pack();
		}
		tblAddresses.setFixedSizeColumns(false, true, true);
		vwrAddresses = new DomTableViewer<DomPersonAddress>(tblAddresses.getTable(), new DomLabelProvider<DomPersonAddress>()
		{
			public String getColumnText(Object element, int columnIndex)
			{
				DomPersonAddress a = (DomPersonAddress)element;
				switch(columnIndex)
				{
					// Each link needs its address set; load attaches it to every loaded link, and
					// addAddress builds new links with one.
					case 0: return a.getAddress().toString();
					case 1: return Util.dateToStr(a.getValidFrom());
					default: return Util.dateToStr(a.getValidTo());
				}
			}
		});
		// A plain selection in the table also reaches widgetSelected, matches no button and
		// returns there; double click or Enter reaches widgetDefaultSelected.
		tblAddresses.getTable().addSelectionListener(this);

		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(new RowLayout());
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		// All five buttons report to widgetSelected, which tells them apart by source.
		btnNewAddress = addButton(buttons, "VPersonEdit.btnNewAddress", this);
		btnRelativeAddress = addButton(buttons, "VPersonEdit.btnRelativeAddress", this);
		btnModifyAddress = addButton(buttons, "VPersonEdit.btnModifyAddress", this);
		btnValidity = addButton(buttons, "VPersonEdit.btnValidity", this);
		btnRemoveAddress = addButton(buttons, "VPersonEdit.btnRemoveAddress", this);
	}

	public Integer getObjectID()
	{
		return personId;
	}

	/**
	 * The person to edit; without one a new person is made.
	 */
	public void setObjectID(Integer recordId)
	{
		personId = recordId;
	}

	public ISave.SaveMode getMode()
	{
		return personId == null ? ISave.SaveMode.SaveAdd : ISave.SaveMode.SaveUpdate;
	}

	/**
	 * The person as last collected (after a save in SaveAdd mode, with its new id).
	 */
	public DomPerson getPerson()
	{
		return person;
	}

	/**
	 * The person's addresses, in the order of the list.
	 */
	public List<DomAddress> getPersonAddresses()
	{
		// A new list of the links' address objects.
		List<DomAddress> lst = new ArrayList<DomAddress>();
		for(DomPersonAddress a : addresses) lst.add(a.getAddress());
		return lst;
	}

	/**
	 * Whether collect changed the person's data or the addresses or events changed.
	 */
	public boolean hasChanged()
	{
		// Citizenship and attributes are compared on their own because personText leaves them out;
		// a found event counts as a change even when it is the same event.
		return !personText(person).equals(loadedPerson) || !Objects.equals(citizenshipId, loadedCitizenshipId)
				|| addressesChanged || eventsFound[BAPTISM] || eventsFound[CONFIRMATION] || eventsFound[WEDDING]
				|| eventsFound[FUNERAL] || !attributeIds.equals(loadedAttributeIds);
	}

	public void load(IProgressMonitor p) throws SQLException, ObjectNotFound
	{
		p.beginTask(Resources.getMsgString("Load.Loading"), IProgressMonitor.UNKNOWN);
		nationalities = MNationality.listNationalities();
		religions = MReligion.listNamesOfReligions();
		citizenships = MCitizenship.listCitizenships();
		attributes = MAttribute.listAttributes();
		// Stays empty for a new person, so ticking no attribute is no change.
		loadedAttributeIds = new HashSet<Integer>();
		addresses = new ArrayList<DomPersonAddress>();
		if(personId == null)
		{
			// A new person belongs to the session's congregation; events keep their current array,
			// which starts with all null.
			person = new DomPerson();
			congregationName = Session.congregation().getName();
		}
		else
		{
			person = MPerson.instance().get(personId);
			// Read apart from the person, since DomPerson does not carry it.
			loadedCitizenshipId = MPerson.instance().getCitizenshipId(personId);
			// When getCashed finds no congregation, the name stays null and shows as empty.
			DomCongregation c = MCongregation.instance().getCashed(MPerson.instance().getCongregation(personId));
			congregationName = c == null ? null : c.getName();
			for(DomAttribute a : MPerson.getAttributes(personId)) loadedAttributeIds.add(a.getId());
			for(DomPersonAddress a : MPerson.getPersonAddresses(personId))
			{
				// The link carries only the address id, so the address object the table and save
				// need is attached here.
				a.setAddress(MAddress.instance().get(a.getAddressId()));
				addresses.add(a);
			}
			// The order must match BAPTISM to FUNERAL; an element is null when the person has no
			// such event.
			events = new DomEvent[] {MBaptism.getBaptismForPerson(personId), MConfirmation.getConfirmationForPerson(personId),
					MWedding.getWeddingForPerson(personId), MFuneral.getFuneralForPerson(personId)};
		}
		// The current values start as the loaded ones, so hasChanged is false until collect
		// replaces them.
		citizenshipId = loadedCitizenshipId;
		attributeIds = loadedAttributeIds;
		// For example, a loaded baptism puts its event date in slot 0; a kind without an event
		// gets null.
		for(int i = 0; i < events.length; i++) eventDates[i] = events[i] == null ? null : events[i].getEventDate();
		// The snapshot that hasChanged compares against.
		loadedPerson = personText(person);
		p.done();
	}

	public void refresh()
	{
		// Nothing to show after a failed load.
		if(person == null) return;
		txtLastName.setText(Util.nullToEmpty(person.getLastName()));
		txtFirstName.setText(Util.nullToEmpty(person.getFirstName()));
		txtMaidenName.setText(Util.nullToEmpty(person.getMaidenName()));
		txtCode.setText(Util.nullToEmpty(person.getCode()));
		// Null shows the empty item; for example, sex 0 selects index 1.
		cmbSex.select(person.getSex() == null ? 0 : person.getSex() + 1);
		// Same one-item offset as sex.
		cmbMaritalStatus.select(person.getMaritalStatus() == null ? 0 : person.getMaritalStatus() + 1);
		txtBirthDate.setText(Util.dateToStr(person.getBirthDate()));
		txtBirthDateEnd.setText(Util.dateToStr(person.getBirthDateFuzzyEnd()));
		txtBirthPlace.setText(Util.nullToEmpty(person.getBirthPlace()));
		txtProfession.setText(Util.nullToEmpty(person.getProfession()));
		txtDeathDate.setText(Util.dateToStr(person.getDeathDate()));
		txtDeathDateEnd.setText(Util.dateToStr(person.getDeathDateFuzzyEnd()));
		txtPhone.setText(Util.nullToEmpty(person.getPhone()));
		txtEmail.setText(Util.nullToEmpty(person.getEmail()));
		vwrNationality.setSource(nationalities);
		vwrNationality.setSelectedObject(person.getNationalityId());
		vwrReligion.setSource(religions);
		vwrReligion.setSelectedObject(person.getReligionId());
		vwrCitizenship.setSource(citizenships);
		// Uses citizenshipId, not the loaded value, so a refresh after collect keeps the collected
		// choice.
		vwrCitizenship.setSelectedObject(citizenshipId);
		txtCongregation.setText(Util.nullToEmpty(congregationName));
		txtMembercard.setText(Util.nullToEmpty(person.getMembercard()));
		txtBook.setText(Util.nullToEmpty(person.getBook()));
		txtPage.setText(Util.nullToEmpty(person.getPage()));
		txtComment.setText(Util.nullToEmpty(person.getComment()));
		for(int i = 0; i < txtEvents.length; i++) txtEvents[i].setText(Util.dateToStr(eventDates[i]));
		// The old checkboxes are disposed so repeated refreshes do not pile them up.
		for(Control c : cmpAttributes.getChildren()) c.dispose();
		for(DomAttribute a : attributes)
		{
			Button b = new Button(cmpAttributes, SWT.CHECK);
			b.setText(a.getName());
			// The id is what collect reads back from the button.
			b.setData(a.getId());
			b.setSelection(attributeIds.contains(a.getId()));
		}
		// Needed after adding the checkboxes, so the new buttons get a size.
		layout(true, true);
		vwrAddresses.setSource(addresses);
		// A new person has no relatives yet.
		btnRelativeAddress.setEnabled(personId != null);
	}

	/**
	 * Reads the fields into the person. The first and last name and the sex must be given and the
	 * dates be dates. An event date other than the one shown before searches that event of the
	 * person, to use the one found or a new one.
	 */
	public boolean collect()
	{
		// An empty name makes textOf return null, which counts as missing.
		if(textOf(txtLastName) == null || textOf(txtFirstName) == null)
		{
			GuiUtil.informationDialog(getShell(), "Err.VPersonEdit.NoName");
			txtLastName.setFocus();
			return false;
		}
		// Index 0 is the empty item and -1 means nothing selected; either one stops collect.
		if(cmbSex.getSelectionIndex() < 1)
		{
			GuiUtil.informationDialog(getShell(), "Err.VPersonEdit.NoSex");
			cmbSex.setFocus();
			return false;
		}
		Date birth, birthEnd, death, deathEnd;
		Date[] dates = new Date[txtEvents.length];
		try
		{
			birth = readDate(txtBirthDate);
			birthEnd = readDate(txtBirthDateEnd);
			death = readDate(txtDeathDate);
			deathEnd = readDate(txtDeathDateEnd);
			for(int i = 0; i < dates.length; i++) dates[i] = readDate(txtEvents[i]);
		}
		catch(ParseException e)
		{
			// A bad date stops collect before anything is copied into the person.
			return false;
		}
		person.setLastName(textOf(txtLastName));
		person.setFirstName(textOf(txtFirstName));
		person.setMaidenName(textOf(txtMaidenName));
		person.setCode(textOf(txtCode));
		// For example, index 1 gives sex 0.
		person.setSex(cmbSex.getSelectionIndex() - 1);
		// Index 0 gives null and index 2 gives status 1.
		person.setMaritalStatus(cmbMaritalStatus.getSelectionIndex() > 0 ? cmbMaritalStatus.getSelectionIndex() - 1 : null);
		person.setBirthDate(birth);
		person.setBirthDateFuzzyEnd(birthEnd);
		person.setBirthPlace(textOf(txtBirthPlace));
		person.setProfession(textOf(txtProfession));
		person.setDeathDate(death);
		person.setDeathDateFuzzyEnd(deathEnd);
		person.setPhone(textOf(txtPhone));
		person.setEmail(textOf(txtEmail));
		person.setNationalityId(idOf(vwrNationality.getSelectedObject()));
		person.setReligionId(idOf(vwrReligion.getSelectedObject()));
		// Kept in the field, not on the person, and compared with loadedCitizenshipId at save.
		citizenshipId = idOf(vwrCitizenship.getSelectedObject());
		person.setMembercard(textOf(txtMembercard));
		person.setBook(textOf(txtBook));
		person.setPage(textOf(txtPage));
		person.setComment(textOf(txtComment));
		// A new set, so loadedAttributeIds keeps the loaded state for the comparison.
		attributeIds = new HashSet<Integer>();
		for(Control c : cmpAttributes.getChildren())
		{
			if(((Button)c).getSelection()) attributeIds.add((Integer)c.getData());
		}
		for(int i = 0; i < dates.length; i++)
		{
			// A cleared date, or one equal to the shown date, starts no search. A cancelled search
			// makes collect return false, with the person's fields already copied. findEvent
			// stores the date, so the next collect with the same date does not search again.
			if(dates[i] != null && !dates[i].equals(eventDates[i]) && !findEvent(i, dates[i])) return false;
		}
		return true;
	}

	/**
	 * Writes the person, then its citizenship, attributes, addresses and found events when they
	 * changed.
	 */
	public boolean save(IProgressMonitor p) throws SQLException
	{
		p.beginTask(Resources.getMsgString("Save.Saving"), IProgressMonitor.UNKNOWN);
		// create gives the person its id, which the links and events below use.
		if(getMode() == ISave.SaveMode.SaveAdd) MPerson.instance().create(person);
		else MPerson.instance().modify(person);
		int id = person.getId();
		// Written only when collect changed the choice.
		if(!Objects.equals(citizenshipId, loadedCitizenshipId)) MPerson.instance().setCitizenshipId(id, citizenshipId);
		if(!attributeIds.equals(loadedAttributeIds)) MPerson.setAttributes(id, attributeIds);
		if(addressesChanged)
		{
			// Removed links are deleted before the remaining ones are written.
			for(DomPersonAddress a : removedAddresses) MPersonAddress.instance().delete(a.getId());
			for(DomPersonAddress a : addresses)
			{
				DomAddress address = a.getAddress();
				// An address with id 0 is new and is created; an edited one is rewritten; any
				// other address is left as it is.
				if(address.getId() == 0) MAddress.instance().create(address);
				else if(editedAddresses.contains(address)) MAddress.instance().modify(address);
				// The address id is known only now for a new address.
				a.setAddress(address);
				// Every link is bound to the person's id; one with id 0 is new and is created.
				a.setPersonId(id);
				if(a.getId() == 0) MPersonAddress.instance().create(a);
				else MPersonAddress.instance().modify(a);
			}
		}
		for(int i = 0; i < events.length; i++)
		{
			// Only events that a completed search in collect set.
			if(eventsFound[i]) saveEvent(i, id);
		}
		p.done();
		return true;
	}

	/**
	 * Attaches the found or new event to the person (a wedding as groom for sex 0, else as bride,
	 * as the search does) and writes it.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void saveEvent(int kind, int id) throws SQLException
	{
		DomEvent e = events[kind];
		// Sex 0 binds the wedding as groom, any other sex as bride.
		if(kind != WEDDING) ((DomIndividualEvent)e).setPersonId(id);
		else if(Integer.valueOf(0).equals(person.getSex())) ((DomWedding)e).setGroomId(id);
		else ((DomWedding)e).setBrideId(id);
		// Picked by kind, in the same order as the kind constants.
		Model m = new Model[] {MBaptism.instance(), MConfirmation.instance(), MWedding.instance(), MFuneral.instance()}[kind];
		// An event with id 0 is a new one returned by the search.
		if(e.getId() == 0) m.create(e);
		else m.modify(e);
	}

	/**
	 * Searches the person's event of the kind on the date, to use the one found or a new one.
	 * @return false when the search was not completed
	 */
	private boolean findEvent(int kind, Date date)
	{
		// Any kind other than the first three gets the funeral search.
		SeqPersonEventSearch<? extends DomEvent> seq = kind == BAPTISM ? new SeqPersonBaptismSearch(getShell())
				: kind == CONFIRMATION ? new SeqPersonConfSearch(getShell())
				: kind == WEDDING ? new SeqPersonWeddingSearch(getShell()) : new SeqPersonFuneralSearch(getShell());
		seq.setPerson(person);
		seq.setEventDate(date);
		// When the search is not completed, events, eventDates and eventsFound stay unchanged.
		if(Sequence.execSequence(seq) != Sequence.SeqResult.SeqCompleted) return false;
		events[kind] = seq.getEvent();
		// Storing the date means an unchanged date does not search again.
		eventDates[kind] = date;
		eventsFound[kind] = true;
		return true;
	}

	private static Date sqlDate(java.util.Date date)
	{
		// The validity dialog returns java.util.Date, so it is converted to java.sql.Date; null
		// stays null.
		return date == null ? null : new Date(date.getTime());
	}

	/**
	 * The fields this page edits, as one text.
	 */
	private static String personText(DomPerson p)
	{
		// List.toString joins the values in brackets, with "null" for an empty value, so a field
		// left empty compares equal to a loaded null.
		return Arrays.asList(p.getLastName(), p.getFirstName(), p.getMaidenName(), p.getCode(), p.getSex(),
				p.getMaritalStatus(), p.getBirthDate(), p.getBirthDateFuzzyEnd(), p.getBirthPlace(), p.getProfession(),
				p.getDeathDate(), p.getDeathDateFuzzyEnd(), p.getPhone(), p.getEmail(), p.getNationalityId(),
				p.getReligionId(), p.getMembercard(), p.getBook(), p.getPage(), p.getComment()).toString();
	}

	/**
	 * Adds the address to the list, with the validity of the given link when there is one.
	 */
	private void addAddress(DomAddress address, DomPersonAddress validity)
	{
		// Id 0 marks a link not yet saved; save creates it and removeAddress does not queue it for
		// deletion.
		DomPersonAddress a = new DomPersonAddress(0, address);
		if(validity != null)
		{
			// The replaced row's validity is copied when a modified address becomes a new one.
			a.setValidFrom(validity.getValidFrom());
			a.setValidTo(validity.getValidTo());
		}
		// The caller refreshes the viewer.
		addresses.add(a);
	}

	/**
	 * Double click or Enter on an address shows it.
	 */
	public void widgetDefaultSelected(SelectionEvent e)
	{
		DomPersonAddress row = vwrAddresses.getSelectedObject();
		// Ignores default selection from any source other than the table, and ignores it when no
		// row is selected.
		if(e.getSource() != vwrAddresses.getViewer().getTable() || row == null) return;
		SeqViewPersonAddress seq = new SeqViewPersonAddress(getShell());
		seq.setAddress(row.getAddress());
		seq.setValidFrom(row.getValidFrom());
		seq.setValidTo(row.getValidTo());
		Sequence.execSequence(seq);
	}

	/**
	 * The address buttons: new, from a relative, and on the selected address modify, validity and
	 * remove.
	 */
	public void widgetSelected(SelectionEvent e)
	{
		Object src = e.getSource();
		// Read before the branches; only modify, validity and remove need it.
		DomPersonAddress row = vwrAddresses.getSelectedObject();
		boolean done;
		if(src == btnNewAddress)
		{
			SeqNewAddress seq = new SeqNewAddress(getShell());
			// The new address form is prefilled with the session's congregation.
			seq.setPrefillCong(Session.congregation().getId());
			done = run(seq);
			if(done) addAddress(seq.getAddress(), null);
		}
		else if(src == btnRelativeAddress)
		{
			SeqGetRelativeAddress seq = new SeqGetRelativeAddress(getShell());
			// The button is enabled only when personId is set.
			seq.setPersonId(personId);
			done = run(seq);
			if(done) addAddress(seq.getAddress(), null);
		}
		else if(row == null)
		{
			// The three remaining buttons act on the selected row.
			return;
		}
		else if(src == btnModifyAddress)
		{
			SeqModifyPersonAddress seq = new SeqModifyPersonAddress(getShell());
			seq.setAddress(row.getAddress());
			done = run(seq);
			if(done)
			{
				DomAddress a = seq.getAddress();
				// A different id means the sequence returned another address instead of changing
				// this one.
				if(a.getId() != row.getAddressId())
				{
					// A new address for this person only, in place of the shared one.
					removeAddress(row);
					addAddress(a, row);
				}
				else
				{
					row.setAddress(a);
					// Recorded so that save rewrites this address.
					editedAddresses.add(a);
				}
			}
		}
		else if(src == btnValidity)
		{
			SeqModifyAddressValidity seq = new SeqModifyAddressValidity(getShell());
			seq.setAddress(row.getAddress());
			seq.setValidFrom(row.getValidFrom());
			seq.setValidTo(row.getValidTo());
			done = run(seq);
			if(done)
			{
				// The links store java.sql.Date.
				row.setValidFrom(sqlDate(seq.getValidFrom()));
				row.setValidTo(sqlDate(seq.getValidTo()));
			}
		}
		else if(src == btnRemoveAddress)
		{
			SeqRemoveAddress seq = new SeqRemoveAddress(getShell());
			seq.setAddress(row.getAddress());
			done = run(seq);
			if(done) removeAddress(row);
		}
		else return;
		if(done)
		{
			addressesChanged = true;
			// The list is changed in place, so the viewer is refreshed by hand.
			vwrAddresses.getViewer().refresh();
		}
	}

	private static boolean run(Sequence seq)
	{
		return Sequence.execSequence(seq) == Sequence.SeqResult.SeqCompleted;
	}

	private void removeAddress(DomPersonAddress row)
	{
		// By identity: the new links all have id 0.
		addresses.removeIf(a -> a == row);
		// An unsaved link is just dropped, while a saved one is deleted at save.
		if(row.getId() != 0) removedAddresses.add(row);
	}
}
