/*
 * Builds the wedding page on top of VEventEdit's event fields and the load, show and read cycle.
 * addFields creates the groom and bride fields with their previous congregations and
 * marital-status combos, then the registration fields. For a new wedding, loadMore fetches the
 * groom and bride given through setGroomId and setBrideId, and show displays them after the
 * record's own values. read checks the fields and copies them back into the record, and values
 * appends the wedding's fields to the event's values.
 */
package eelk.koguja.view;

import eelk.koguja.dao.MWedding;
import eelk.koguja.dao.Model;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomWedding;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;

import java.sql.Date;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Page of a wedding: the event's fields, the groom and the bride (either may be unknown, not
 * both; any person can be chosen), with their previous congregations and marital status before
 * the wedding, the civil registration of the marriage, and the participants.
 */
public class VWeddingEdit extends VEventEdit<DomWedding>
{
	private PersonField groom, bride;
	private Text txtGroomCongregation, txtBrideCongregation, txtCongregationAfter, txtRegistrationDate,
			txtRegistrationPlace, txtCertNo, txtLegitimation, txtComment;
	private Combo cmbGroomStatus, cmbBrideStatus;
	private Button chkRegistered, chkConventionVerified;
	/** The groom and bride of a new wedding, as given before the load and as loaded. */
	private Integer presetGroomId, presetBrideId;
	private DomPerson presetGroom, presetBride;

	public VWeddingEdit(Composite parent)
	{
		super(parent);
	}

	@Override
	protected void addFields()
	{
		groom = new PersonField("VWeddingEdit.lblGroom", true);
		txtGroomCongregation = addText(this, "VWeddingEdit.lblPreviousCongregation", SWT.NONE);
		cmbGroomStatus = statusCombo();
		bride = new PersonField("VWeddingEdit.lblBride", true);
		txtBrideCongregation = addText(this, "VWeddingEdit.lblPreviousCongregation", SWT.NONE);
		cmbBrideStatus = statusCombo();
		txtComment = addComment("VWeddingEdit.lblComment");
		txtCongregationAfter = addText(this, "VWeddingEdit.lblCongregationAfter", SWT.NONE);
		txtLegitimation = addText(this, "VWeddingEdit.lblLegitimation", SWT.NONE);
		chkRegistered = addCheck("VWeddingEdit.chkRegistered");
		chkConventionVerified = addCheck("VWeddingEdit.chkConventionVerified");
		txtRegistrationDate = addDate(this, "VWeddingEdit.lblRegistrationDate");
		txtRegistrationPlace = addText(this, "VWeddingEdit.lblRegistrationPlace", SWT.NONE);
		txtCertNo = addText(this, "VWeddingEdit.lblCertNo", SWT.NONE);
	}

	/**
	 * The marital status before the wedding, in the codes of the person's.
	 */
	private Combo statusCombo()
	{
		Combo cmb = addCombo(this, "VWeddingEdit.lblPrewedMaritalStatus");
		// The empty first item stands for no status, and the marital-status codes start at index
		// 1. Items from a three-value resource give four entries.
		cmb.setItems(("," + Resources.getString("VPersonEdit.cmbMaritalStatus")).split(","));
		return cmb;
	}

	public void setGroomId(Integer personId)
	{
		// Must be set before load to take effect, and is used only when adding.
		presetGroomId = personId;
	}

	public void setBrideId(Integer personId)
	{
		presetBrideId = personId;
	}

	public DomWedding getWedding()
	{
		return getRecord();
	}

	@Override
	protected String kind()
	{
		return "wedding";
	}

	@Override
	protected Model<DomWedding, ?, ?> model()
	{
		return MWedding.instance();
	}

	@Override
	protected DomWedding newRecord()
	{
		return new DomWedding();
	}

	@Override
	protected void loadMore() throws SQLException, ObjectNotFound
	{
		super.loadMore();
		// A wedding opened for editing ignores any preset persons.
		boolean add = getMode() == SaveMode.SaveAdd;
		presetGroom = add ? person(presetGroomId) : null;
		presetBride = add ? person(presetBrideId) : null;
	}

	@Override
	protected void show()
	{
		super.show();
		// The record's groom is shown first, then the preset groom loaded for a new wedding. The
		// same happens for the bride below.
		groom.show(record.getGroomId(), record.getGroomLastName(), record.getGroomFirstName(), null);
		groom.show(presetGroom);
		bride.show(record.getBrideId(), record.getBrideLastName(), record.getBrideFirstName(), null);
		bride.show(presetBride);
		txtGroomCongregation.setText(Util.nullToEmpty(record.getGroomPreviousCongregation()));
		cmbGroomStatus.select(status(record.getGroomPrewedMaritalStatus()));
		txtBrideCongregation.setText(Util.nullToEmpty(record.getBridePreviousCongregation()));
		cmbBrideStatus.select(status(record.getBridePrewedMaritalStatus()));
		txtCongregationAfter.setText(Util.nullToEmpty(record.getCongregationAfterWed()));
		txtLegitimation.setText(Util.nullToEmpty(record.getLegitimation()));
		chkRegistered.setSelection(record.isMarriageRegistered());
		chkConventionVerified.setSelection(record.isMarriageConvetionVerified());
		txtRegistrationDate.setText(Util.dateToStr(record.getRegistrationDate()));
		txtRegistrationPlace.setText(Util.nullToEmpty(record.getRegistrationPlace()));
		txtCertNo.setText(Util.nullToEmpty(record.getCertNo()));
		txtComment.setText(Util.nullToEmpty(record.getComment()));
	}

	private static int status(Integer code)
	{
		// Null selects the empty item, and code c selects item c + 1, so code 0 selects index 1.
		return code == null ? 0 : code + 1;
	}

	private static Integer status(Combo cmb)
	{
		// Index 0 (the empty item) and -1 (nothing selected) give null. Index 3 gives code 2.
		return cmb.getSelectionIndex() > 0 ? cmb.getSelectionIndex() - 1 : null;
	}

	@Override
	protected boolean read() throws ParseException
	{
		// The registration date is parsed first, so an invalid date throws before super.read or
		// any setter touches the record.
		Date registration = readDate(txtRegistrationDate);
		// The bride's check is told whether the groom is missing. A false result stops the read
		// before anything is written.
		if(!super.read() || !bride.check(groom.getId() == null)) return false;
		record.setGroomId(groom.getId());
		record.setBrideId(bride.getId());
		record.setGroomPreviousCongregation(textOf(txtGroomCongregation));
		record.setGroomPrewedMaritalStatus(status(cmbGroomStatus));
		record.setBridePreviousCongregation(textOf(txtBrideCongregation));
		record.setBridePrewedMaritalStatus(status(cmbBrideStatus));
		record.setCongregationAfterWed(textOf(txtCongregationAfter));
		record.setLegitimation(textOf(txtLegitimation));
		record.setMarriageRegistered(chkRegistered.getSelection());
		record.setMarriageConvetionVerified(chkConventionVerified.getSelection());
		record.setRegistrationDate(registration);
		record.setRegistrationPlace(textOf(txtRegistrationPlace));
		record.setCertNo(textOf(txtCertNo));
		record.setComment(textOf(txtComment));
		return true;
	}

	@Override
	protected List<Object> values()
	{
		// Appends fourteen wedding values after the event's own values.
		return with(super.values(), record.getGroomId(), record.getBrideId(), record.getGroomPreviousCongregation(),
				record.getGroomPrewedMaritalStatus(), record.getBridePreviousCongregation(),
				record.getBridePrewedMaritalStatus(), record.getCongregationAfterWed(), record.getLegitimation(),
				record.isMarriageRegistered(), record.isMarriageConvetionVerified(), record.getRegistrationDate(),
				record.getRegistrationPlace(), record.getCertNo(), record.getComment());
	}
}
