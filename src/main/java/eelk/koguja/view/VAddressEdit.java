package eelk.koguja.view;

import eelk.koguja.dao.MAddress;
import eelk.koguja.dao.MCongregation;
import eelk.koguja.model.DomAddress;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;

import java.sql.SQLException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Page of an address's parts. It writes nothing: collect gives the address that the caller saves.
 */
public class VAddressEdit extends View implements ILoad
{
	private Text txtStreet, txtHouse, txtPostcode, txtCity, txtCounty, txtCountry, txtPhone, txtComment;

	private Integer addressId;
	private Integer prefillCongId;
	private DomAddress address;
	private boolean forceCreate;

	public VAddressEdit(Composite parent)
	{
		super(parent, SWT.NONE);
	}

	@Override
	protected void initControls()
	{
		setLayout(new GridLayout(2, false));
		txtStreet = addText(this, "VAddressEdit.lblStreet", SWT.NONE);
		txtHouse = addText(this, "VAddressEdit.lblHouse", SWT.NONE);
		txtPostcode = addText(this, "VAddressEdit.lblPostcode", SWT.NONE);
		txtCity = addText(this, "VAddressEdit.lblCity", SWT.NONE);
		txtCounty = addText(this, "VAddressEdit.lblCounty", SWT.NONE);
		txtCountry = addText(this, "VAddressEdit.lblCountry", SWT.NONE);
		txtPhone = addText(this, "VAddressEdit.lblPhone", SWT.NONE);
		txtComment = addText(this, "VAddressEdit.lblComment", SWT.NONE);
	}

	/**
	 * The stored address to show, unless an address object is set.
	 */
	public void setObjectID(Integer id)
	{
		addressId = id;
	}

	/**
	 * The address to show; it comes before the stored one of setObjectID.
	 */
	public void setAddress(DomAddress value)
	{
		address = value;
	}

	/**
	 * The address shown, after OK the one collected.
	 */
	public DomAddress getAddress()
	{
		return address;
	}

	/**
	 * The page is the same for the addresses of congregations and persons.
	 */
	public void setCongregationAddress(boolean value)
	{
	}

	/**
	 * A new address starts with the city, county and country of this congregation's address.
	 */
	public void setPrefillCong(Integer congregationId)
	{
		prefillCongId = congregationId;
	}

	/**
	 * collect gives a new address (id 0) instead of a change of the one shown, which the other
	 * persons on it keep.
	 */
	public void forceCreate()
	{
		forceCreate = true;
	}

	public void load(IProgressMonitor p) throws SQLException, ObjectNotFound
	{
		if(address != null) return;
		p.beginTask(Resources.getMsgString("Load.Loading"), IProgressMonitor.UNKNOWN);
		if(addressId != null)
		{
			address = MAddress.instance().get(addressId);
		}
		else if(prefillCongId != null)
		{
			Integer id = MCongregation.instance().get(prefillCongId).getAddressId();
			DomAddress c = id == null ? null : MAddress.instance().get(id);
			if(c != null) address = new DomAddress(null, null, null, c.getCity(), c.getCounty(), c.getCountry(), null, null);
		}
		p.done();
	}

	public void refresh()
	{
		DomAddress a = address == null ? new DomAddress() : address;
		txtStreet.setText(Util.nullToEmpty(a.getStreet()));
		txtHouse.setText(Util.nullToEmpty(a.getHouse()));
		txtPostcode.setText(Util.nullToEmpty(a.getPostcode()));
		txtCity.setText(Util.nullToEmpty(a.getCity()));
		txtCounty.setText(Util.nullToEmpty(a.getCounty()));
		txtCountry.setText(Util.nullToEmpty(a.getCountry()));
		txtPhone.setText(Util.nullToEmpty(a.getPhoneNum()));
		txtComment.setText(Util.nullToEmpty(a.getComment()));
	}

	/**
	 * Reads the fields into a new address object, which keeps the id of the one shown.
	 */
	public boolean collect()
	{
		DomAddress a = new DomAddress(textOf(txtStreet), textOf(txtHouse), textOf(txtPostcode), textOf(txtCity),
				textOf(txtCounty), textOf(txtCountry), textOf(txtPhone), textOf(txtComment));
		if(address != null && !forceCreate) a.setId(address.getId());
		address = a;
		return true;
	}
}
