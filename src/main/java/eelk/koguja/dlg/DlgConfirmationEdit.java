/*
 * Confirmation edit dialog built on DlgRecordEdit under the key "confirmation_edit". It reuses the
 * baptism view class in its other form, checks saving through SeqCanSaveConfirmation, and reports
 * the details of the one edited confirmation.
 */
package eelk.koguja.dlg;

import eelk.koguja.model.DomConfirmation;
import eelk.koguja.seq.SeqCanSave;
import eelk.koguja.seq.SeqCanSaveConfirmation;
import eelk.koguja.view.VBaptismEdit;
import eelk.koguja.search.ConfirmationResult;
import eelk.koguja.seq.SeqReportConfirmationDetails;
import eelk.koguja.seq.Sequence;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Edit a confirmation record.
 */
public class DlgConfirmationEdit extends DlgRecordEdit<VBaptismEdit<DomConfirmation>, DomConfirmation>
{
	public DlgConfirmationEdit(Shell parentShell)
	{
		super(parentShell, "confirmation_edit");
	}

	public DlgConfirmationEdit(IShellProvider shellProvider)
	{
		super(shellProvider, "confirmation_edit");
	}

	@Override
	protected VBaptismEdit<DomConfirmation> createView(Composite parent)
	{
		// false gives the confirmation form of the view that DlgBaptismEdit opens with true.
		return new VBaptismEdit<DomConfirmation>(parent, false);
	}

	@Override
	protected SeqCanSave<DomConfirmation> createCanSave()
	{
		return new SeqCanSaveConfirmation(getShell());
	}

	@Override
	protected void runReport(DomConfirmation confirmation)
	{
		// The single confirmation is wrapped in a ConfirmationResult, and the report opens over
		// the main window's shell, not this dialog's.
		Sequence.execSequence(new SeqReportConfirmationDetails(DlgMain.instance().getShell(), results(new ConfirmationResult(confirmation)), false));
	}
}
