package eelk.koguja.view;

import eelk.koguja.Session;
import eelk.koguja.dao.MCongregation;
import eelk.koguja.dao.MDonation;
import eelk.koguja.model.DomDonationWithTypeName;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.util.Util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Composite;

/**
 * Preview of a donation, or with a history id of its earlier version of that id. Its history is
 * the donation's earlier versions.
 */
public class VDonationPreview extends VRecordPreview
{
	private static final Logger logger = Logger.getLogger(VDonationPreview.class);

	private List<DomDonationWithTypeName> versions = new ArrayList<DomDonationWithTypeName>();

	public VDonationPreview(Composite parent)
	{
		super(parent, MDonation.instance());
	}

	@Override
	protected String read() throws SQLException, ObjectNotFound
	{
		DomDonationWithTypeName d = historyID == null ? MDonation.instance().get(objectID) : MDonation.getHistory(historyID);
		String donor = d.getGroupName() != null ? d.getGroupName() : name(d.getPersonFirstName(), d.getPersonLastName());
		add("VRecordPreview.lblDocNr", d.getDocNr());
		add("VDonationPreview.lblDonor", donor);
		add("VDonationPreview.lblType", d.getDonationTypeName());
		add("VRecordPreview.lblCongregation", MCongregation.instance().getCashed(d.getCongregationId()));
		add("VDonationPreview.lblAmount", d.getAmount());
		add("VRecordPreview.lblDate", d.getDonationDate());
		add("VDonationPreview.lblModified", Util.dateToStr(d.getModified_on()) + " " + d.getModified_by());
		return donor;
	}

	/**
	 * Returns a line for each earlier version, oldest first: when and by whom it was made, its
	 * amount, date and type.
	 */
	@Override
	public List<String> getHistory()
	{
		List<String> lst = new ArrayList<String>();
		for(DomDonationWithTypeName d : versions)
		{
			lst.add(Util.dateToStr(d.getModified_on()) + " " + d.getModified_by() + ": " + d.getAmount() + ", "
					+ Util.dateToStr(d.getDonationDate()) + ", " + Util.nullToEmpty(d.getDonationTypeName()));
		}
		return lst;
	}

	/**
	 * Reads the earlier versions of the donation. May run outside the user interface thread.
	 */
	@Override
	public void loadHistory()
	{
		try
		{
			versions = MDonation.listHistory(objectID);
		}
		catch(SQLException e)
		{
			Session.rollback();
			SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
		}
	}
}
