/*
 * Donation edit dialog built on DlgRecordEdit under the key "donation_edit". It supplies a
 * VDonationEdit view, the save check of SeqCanSaveDonation, and a details report of the one edited
 * donation.
 */
package eelk.koguja.dlg;

import eelk.koguja.model.DomDonation;
import eelk.koguja.seq.SeqCanSave;
import eelk.koguja.seq.SeqCanSaveDonation;
import eelk.koguja.view.VDonationEdit;
import eelk.koguja.search.DonationResult;
import eelk.koguja.seq.SeqReportDonationDetails;
import eelk.koguja.seq.Sequence;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Edit a donation record.
 */
public class DlgDonationEdit extends DlgRecordEdit<VDonationEdit, DomDonation>
{
	public DlgDonationEdit(Shell parentShell)
	{
		super(parentShell, "donation_edit");
	}

	public DlgDonationEdit(IShellProvider shellProvider)
	{
		super(shellProvider, "donation_edit");
	}

	@Override
	protected VDonationEdit createView(Composite parent)
	{
		return new VDonationEdit(parent);
	}

	@Override
	protected SeqCanSave<DomDonation> createCanSave()
	{
		return new SeqCanSaveDonation(getShell());
	}

	@Override
	protected void runReport(DomDonation donation)
	{
		// Unlike the baptism and confirmation reports, the result also takes the donation type and
		// congregation from the view. The report opens over the main window's shell.
		Sequence.execSequence(new SeqReportDonationDetails(DlgMain.instance().getShell(), results(new DonationResult(donation, getView().getDonationType(), getView().getDonationCong())), false));
	}
}
