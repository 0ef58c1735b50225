/*
 * Edits a funeral as a page of a one-person event. The base page adds the event's and the person's
 * fields, and this class appends the death date, place, certificate number and the two flags. Each
 * of those five values goes from the record into the widgets in show and back into the record in
 * read. values() appends the same five values to the base list, in the order read sets them.
 */
package eelk.koguja.view;

import eelk.koguja.dao.MFuneral;
import eelk.koguja.dao.Model;
import eelk.koguja.model.DomFuneral;
import eelk.koguja.util.Util;

import java.sql.Date;
import java.text.ParseException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Page of a funeral: the event's fields, the buried person with the death's date, place and
 * certificate number, the burial permission and reburial flags, and the participants.
 */
public class VFuneralEdit extends VIndividualEventEdit<DomFuneral>
{
	private Text txtDeathDate, txtDeathPlace, txtDeathCertNo;
	private Button chkBurialPermission, chkReburial;

	public VFuneralEdit(Composite parent)
	{
		super(parent);
	}

	@Override
	protected void addFields()
	{
		super.addFields();
		// Runs after super.addFields, so these fields come after the base page's fields.
		txtDeathDate = addDate(this, "VFuneralEdit.lblDeathDate");
		txtDeathPlace = addText(this, "VFuneralEdit.lblDeathPlace", SWT.NONE);
		txtDeathCertNo = addText(this, "VFuneralEdit.lblDeathCertNo", SWT.NONE);
		chkBurialPermission = addCheck("VFuneralEdit.chkBurialPermission");
		chkReburial = addCheck("VFuneralEdit.chkReburial");
	}

	/**
	 * The buried person is the event's own person, so this only presets the person that a new
	 * record gets in loadMore.
	 */
	public void setBuriedPersonId(Integer personId)
	{
		setPersonId(personId);
	}

	public DomFuneral getFuneral()
	{
		return getRecord();
	}

	@Override
	protected String kind()
	{
		return "funeral";
	}

	@Override
	protected Model<DomFuneral, ?, ?> model()
	{
		return MFuneral.instance();
	}

	@Override
	protected DomFuneral newRecord()
	{
		return new DomFuneral();
	}

	@Override
	protected void show()
	{
		super.show();
		txtDeathDate.setText(Util.dateToStr(record.getDeathDate()));
		txtDeathPlace.setText(Util.nullToEmpty(record.getDeathPlace()));
		txtDeathCertNo.setText(Util.nullToEmpty(record.getDeathCertNo()));
		chkBurialPermission.setSelection(record.getBurialPermission());
		chkReburial.setSelection(record.getIsReburial());
	}

	@Override
	protected boolean read() throws ParseException
	{
		// The death date is parsed before super.read, so a bad date throws before the base writes
		// anything into record.
		Date death = readDate(txtDeathDate);
		if(!super.read()) return false;
		record.setDeathDate(death);
		record.setDeathPlace(textOf(txtDeathPlace));
		record.setDeathCertNo(textOf(txtDeathCertNo));
		record.setBurialPermission(chkBurialPermission.getSelection());
		record.setIsReburial(chkReburial.getSelection());
		return true;
	}

	@Override
	protected List<Object> values()
	{
		// The base's values plus this page's five, in the same order as read sets them.
		return with(super.values(), record.getDeathDate(), record.getDeathPlace(), record.getDeathCertNo(),
				record.getBurialPermission(), record.getIsReburial());
	}
}
