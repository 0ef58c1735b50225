/*
 * Edits one donation through its base's record cycle: loadMore reads the session congregation's
 * groups, the donation types and intended uses, and for a new donation the preset donor and the
 * session's congregation; show fills the fields from the record; read parses the fields and writes
 * them back; values lists the fields after the base's own. setDonatingPersonId has to run before
 * the load, because loadMore reads the preset id only then. getDonationType and getDonationCong
 * answer from what the last load and read left behind.
 */
package eelk.koguja.view;

import eelk.koguja.Session;
import eelk.koguja.dao.MCongregation;
import eelk.koguja.dao.MDonation;
import eelk.koguja.dao.MGroupSwt;
import eelk.koguja.dao.MNameList;
import eelk.koguja.dao.Model;
import eelk.koguja.model.DomCongregation;
import eelk.koguja.model.DomDonation;
import eelk.koguja.model.DomDonationIntendedUse;
import eelk.koguja.model.DomDonationType;
import eelk.koguja.model.DomGroup;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.Util;
import eelk.koguja.viewer.DomComboViewer;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Page of a donation: the donor (a person, a group, or neither for an anonymous donation), the
 * document number, type, intended use, amount, date, comment and payment method.
 */
public class VDonationEdit extends VRecordEdit<DomDonation>
{
	private PersonField person;
	private DomComboViewer<DomGroup> vwrGroup;
	private DomComboViewer<DomDonationType> vwrType;
	private DomComboViewer<DomDonationIntendedUse> vwrUse;
	private Text txtDocNr, txtAmount, txtDate, txtComment, txtPaymentMethod;

	/** The donor of a new donation, as given before the load and as loaded. */
	private Integer presetPersonId;
	private DomPerson presetPerson;
	private List<DomGroup> groups;
	private List<DomDonationType> types;
	private List<DomDonationIntendedUse> uses;
	/**
	 * For a new donation this is the session's congregation; otherwise it is read by the record's
	 * congregation id in loadMore.
	 */
	private DomCongregation congregation;

	public VDonationEdit(Composite parent)
	{
		super(parent);
	}

	@Override
	protected void initControls()
	{
		super.initControls();
		person = new PersonField("VDonationEdit.lblPerson", false);
		vwrGroup = new DomComboViewer<DomGroup>(addCombo(this, "VDonationEdit.lblGroup"));
		txtDocNr = addText(this, "VDonationEdit.lblDocNr", SWT.NONE);
		vwrType = new DomComboViewer<DomDonationType>(addCombo(this, "VDonationEdit.lblType"));
		vwrUse = new DomComboViewer<DomDonationIntendedUse>(addCombo(this, "VDonationEdit.lblIntendedUse"));
		txtAmount = addText(this, "VDonationEdit.lblAmount", SWT.NONE);
		txtDate = addDate(this, "VDonationEdit.lblDate");
		txtComment = addComment("VDonationEdit.lblComment");
		txtPaymentMethod = addText(this, "VDonationEdit.lblPaymentMethod", SWT.NONE);
	}

	public void setDonatingPersonId(Integer personId)
	{
		presetPersonId = personId;
	}

	public DomDonation getDonation()
	{
		return getRecord();
	}

	/**
	 * @return the type as last collected, or null
	 */
	public DomDonationType getDonationType()
	{
		for(DomDonationType t : types)
		{
			// Compares as Integer objects, so a record without a type id matches no type and the
			// method returns null.
			if(Integer.valueOf(t.getId()).equals(record.getDonationTypeId())) return t;
		}
		return null;
	}

	/**
	 * @return the donation's congregation (a new one's is the session's)
	 */
	public DomCongregation getDonationCong()
	{
		return congregation;
	}

	@Override
	protected Model<DomDonation, ?, ?> model()
	{
		return MDonation.instance();
	}

	@Override
	protected DomDonation newRecord()
	{
		return new DomDonation();
	}

	@Override
	protected void loadMore() throws SQLException, ObjectNotFound
	{
		groups = MGroupSwt.listGroups(Session.congregation().getId());
		types = MNameList.DONATION_TYPES.list();
		uses = MNameList.INTENDED_USES.list();
		// Only when adding is the preset donor loaded. An existing donation's congregation comes
		// from the database instead of the session.
		boolean add = getMode() == SaveMode.SaveAdd;
		presetPerson = add ? person(presetPersonId) : null;
		congregation = add ? Session.congregation() : MCongregation.instance().get(record.getCongregationId());
	}

	@Override
	protected void show()
	{
		// Shows the record's own donor first and then the preset donor. presetPerson is null
		// unless the page is adding.
		person.show(record.getPersonId(), record.getPersonLastName(), record.getPersonFirstName(), null);
		person.show(presetPerson);
		vwrGroup.setSource(groups);
		vwrGroup.setSelectedObject(record.getGroupId());
		txtDocNr.setText(Util.nullToEmpty(record.getDocNr()));
		vwrType.setSource(types);
		vwrType.setSelectedObject(record.getDonationTypeId());
		vwrUse.setSource(uses);
		vwrUse.setSelectedObject(record.getIntendedUseId());
		// toPlainString keeps the text free of exponent notation: an amount stored as 1E+2 shows
		// as 100.
		txtAmount.setText(record.getAmount() == null ? "" : record.getAmount().toPlainString());
		txtDate.setText(Util.dateToStr(record.getDonationDate()));
		txtComment.setText(Util.nullToEmpty(record.getComment()));
		txtPaymentMethod.setText(Util.nullToEmpty(record.getPaymentMethod()));
	}

	@Override
	protected boolean read() throws ParseException
	{
		// Every field is parsed before any setter runs, so a bad date or amount leaves the record
		// as it was.
		Date date = readDate(txtDate);
		BigDecimal amount = null;
		String text = textOf(txtAmount);
		try
		{
			// Accepts a comma as the decimal separator: "12,50" becomes 12.50. Null text from
			// textOf leaves the amount null.
			if(text != null) amount = new BigDecimal(text.replace(',', '.'));
		}
		catch(NumberFormatException e)
		{
			// A bad amount is reported and focused here, and read returns false instead of
			// throwing ParseException.
			GuiUtil.informationDialog(getShell(), "Err.VDonationEdit.Amount", text);
			txtAmount.setFocus();
			return false;
		}
		record.setPersonId(person.getId());
		record.setGroupId(idOf(vwrGroup.getSelectedObject()));
		record.setDocNr(textOf(txtDocNr));
		record.setDonationTypeId(idOf(vwrType.getSelectedObject()));
		record.setIntendedUseId(idOf(vwrUse.getSelectedObject()));
		record.setAmount(amount);
		record.setDonationDate(date);
		record.setComment(textOf(txtComment));
		record.setPaymentMethod(textOf(txtPaymentMethod));
		return true;
	}

	@Override
	protected List<Object> values()
	{
		// The donation's own fields, in the order read sets them, are appended to the base's
		// values.
		return with(super.values(), record.getPersonId(), record.getGroupId(), record.getDocNr(),
				record.getDonationTypeId(), record.getIntendedUseId(), record.getAmount(), record.getDonationDate(),
				record.getComment(), record.getPaymentMethod());
	}
}
