package eelk.koguja.view;

import eelk.koguja.dao.MPerson;
import eelk.koguja.dao.Model;
import eelk.koguja.model.BusinessObject;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.seq.SeqSelectPerson;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.util.Util;

import java.sql.Date;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Base of the pages that edit one record (an event or a donation) in a grid of four columns. With
 * an object id set, load reads that record and save modifies it; without one, load makes a new
 * record and save creates it. collect reads the widgets into the record.
 */
public abstract class VRecordEdit<D extends BusinessObject> extends View implements ILoad, ISave
{
	private static final Logger logger = Logger.getLogger(VRecordEdit.class);

	private Integer objectId;
	protected D record;
	/** The record's values as loaded, compared by askCommentOnSave. */
	private String loadedValues;

	public VRecordEdit(Composite parent)
	{
		super(parent, SWT.NONE);
	}

	@Override
	protected void initControls()
	{
		setLayout(new GridLayout(4, false));
	}

	/**
	 * The record to edit; without one a new record is made.
	 */
	public void setObjectID(Integer recordId)
	{
		objectId = recordId;
	}

	public ISave.SaveMode getMode()
	{
		return objectId == null ? ISave.SaveMode.SaveAdd : ISave.SaveMode.SaveUpdate;
	}

	/**
	 * The record as last collected; after a save as read back, with its id and names.
	 */
	public D getRecord()
	{
		return record;
	}

	/**
	 * True for an update whose collected values differ from the loaded ones.
	 */
	public boolean askCommentOnSave()
	{
		return getMode() == ISave.SaveMode.SaveUpdate && !values().toString().equals(loadedValues);
	}

	public void load(IProgressMonitor p) throws SQLException, ObjectNotFound
	{
		p.beginTask(Resources.getMsgString("Load.Loading"), IProgressMonitor.UNKNOWN);
		record = objectId == null ? newRecord() : model().get(objectId);
		loadMore();
		loadedValues = values().toString();
		p.done();
	}

	public boolean save(IProgressMonitor p) throws SQLException
	{
		p.beginTask(Resources.getMsgString("Save.Saving"), IProgressMonitor.UNKNOWN);
		if(getMode() == ISave.SaveMode.SaveAdd) model().create(record);
		else model().modify(record);
		saveMore();
		try
		{
			// For the names and the change stamp, which the database sets.
			record = model().get(record.getId());
		}
		catch(ObjectNotFound e)
		{
			throw new SQLException(e);
		}
		p.done();
		return true;
	}

	/**
	 * Shows the record; nothing after a failed load.
	 */
	public void refresh()
	{
		if(record != null) show();
	}

	/**
	 * Reads the widgets into the record; false, after a message, when a value is wrong.
	 */
	public boolean collect()
	{
		try
		{
			return read();
		}
		catch(ParseException e)
		{
			return false;
		}
	}

	protected abstract Model<D, ?, ?> model();

	protected abstract D newRecord();

	/**
	 * Reads what the page shows beside the record (in the load's transaction).
	 */
	protected abstract void loadMore() throws SQLException, ObjectNotFound;

	/**
	 * Writes what the page edits beside the record, after the record.
	 */
	protected void saveMore() throws SQLException
	{
	}

	protected abstract void show();

	protected abstract boolean read() throws ParseException;

	/**
	 * The values the page edits, for telling whether they changed.
	 */
	protected List<Object> values()
	{
		return new ArrayList<Object>();
	}

	/**
	 * The list with the values added.
	 */
	protected static List<Object> with(List<Object> lst, Object... more)
	{
		lst.addAll(Arrays.asList(more));
		return lst;
	}

	/**
	 * Adds a check box with the text of the key over two columns.
	 */
	protected Button addCheck(String key)
	{
		Button chk = new Button(this, SWT.CHECK);
		chk.setText(Resources.getString(key));
		chk.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		return chk;
	}

	/**
	 * Adds a multi-line text field over the rest of the row.
	 */
	protected Text addComment(String labelKey)
	{
		Text txt = addText(this, labelKey, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1);
		gd.heightHint = 3 * txt.getLineHeight();
		txt.setLayoutData(gd);
		return txt;
	}

	/**
	 * The person of the id (null for none), of all persons.
	 */
	protected static DomPerson person(Integer id) throws SQLException, ObjectNotFound
	{
		return id == null ? null : MPerson.instance().getFromAll(id);
	}

	/**
	 * Runs the person selection with the conditions (null: none).
	 * @param all whether any person is found, not only those the user may read
	 * @return the chosen person, or null
	 */
	protected DomPerson selectPerson(String firstName, String lastName, Date birthDate, boolean all)
	{
		SeqSelectPerson seq = new SeqSelectPerson(getShell());
		seq.setSearchCond(firstName, lastName, birthDate, null, all);
		if(Sequence.execSequence(seq) != Sequence.SeqResult.SeqCompleted || seq.getPersonId() == null) return null;
		DomPerson[] found = new DomPerson[1];
		Operation.run(getShell(), true, p -> {
			try
			{
				found[0] = person(seq.getPersonId());
			}
			catch(SQLException | ObjectNotFound e)
			{
				SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
			}
		});
		return found[0];
	}

	/**
	 * A person of the record over the rest of the row: the names and birth date shown, which are
	 * also the conditions of the Select button's search, and the chosen person's id. With the
	 * names erased no person is chosen.
	 */
	protected class PersonField
	{
		private final Text txtLastName, txtFirstName, txtBirthDate;
		private final boolean all;
		private Integer id;

		/**
		 * @param all whether the search finds any person, not only those the user may read
		 */
		protected PersonField(String labelKey, boolean all)
		{
			this.all = all;
			new Label(VRecordEdit.this, SWT.NONE).setText(Resources.getString(labelKey));
			Composite row = new Composite(VRecordEdit.this, SWT.NONE);
			row.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			GridLayout layout = new GridLayout(4, false);
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			row.setLayout(layout);
			txtLastName = hint(row, "VRecordEdit.lblLastName");
			txtFirstName = hint(row, "VRecordEdit.lblFirstName");
			txtBirthDate = hint(row, "Gen.DateFormat");
			addButton(row, "VRecordEdit.btnSelect", new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					try
					{
						show(selectPerson(textOf(txtFirstName), textOf(txtLastName), readDate(txtBirthDate), PersonField.this.all));
					}
					catch(ParseException ex)
					{
						// readDate has told the user.
					}
				}
			});
		}

		private Text hint(Composite row, String key)
		{
			Text txt = new Text(row, SWT.BORDER);
			txt.setMessage(Resources.getString(key));
			txt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			return txt;
		}

		public void show(Integer personId, String lastName, String firstName, java.util.Date birthDate)
		{
			id = personId;
			txtLastName.setText(Util.nullToEmpty(lastName));
			txtFirstName.setText(Util.nullToEmpty(firstName));
			txtBirthDate.setText(Util.dateToStr(birthDate));
		}

		/**
		 * Shows the person; nothing for null.
		 */
		public void show(DomPerson p)
		{
			if(p != null) show(p.getId(), p.getLastName(), p.getFirstName(), p.getBirthDate());
		}

		/**
		 * @return the chosen person's id, or null
		 */
		public Integer getId()
		{
			if(textOf(txtLastName) == null && textOf(txtFirstName) == null) id = null;
			return id;
		}

		/**
		 * Whether a person is chosen; when not, with required, after telling the user.
		 */
		public boolean check(boolean required)
		{
			if(getId() != null || !required) return true;
			GuiUtil.informationDialog(getShell(), "Err.VRecordEdit.NoPerson");
			txtLastName.setFocus();
			return false;
		}
	}
}
