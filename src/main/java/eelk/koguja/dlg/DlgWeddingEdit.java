/*
 * Fills the generic record editor with wedding parts, keyed "wedding_edit": createView builds the
 * wedding view, createCanSave supplies the save check bound to this dialog's shell, and runReport
 * wraps one wedding in a WeddingResult and runs a details report sequence on it.
 */
package eelk.koguja.dlg;

import eelk.koguja.model.DomWedding;
import eelk.koguja.seq.SeqCanSave;
import eelk.koguja.seq.SeqCanSaveWedding;
import eelk.koguja.view.VWeddingEdit;
import eelk.koguja.search.WeddingResult;
import eelk.koguja.seq.SeqReportWeddingDetails;
import eelk.koguja.seq.Sequence;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Edit a wedding record.
 */
public class DlgWeddingEdit extends DlgRecordEdit<VWeddingEdit, DomWedding>
{
	public DlgWeddingEdit(Shell parentShell)
	{
		super(parentShell, "wedding_edit");
	}

	public DlgWeddingEdit(IShellProvider shellProvider)
	{
		super(shellProvider, "wedding_edit");
	}

	@Override
	protected VWeddingEdit createView(Composite parent)
	{
		return new VWeddingEdit(parent);
	}

	@Override
	protected SeqCanSave<DomWedding> createCanSave()
	{
		return new SeqCanSaveWedding(getShell());
	}

	@Override
	protected void runReport(DomWedding wedding)
	{
		// Unlike the save check, the report is given the main window's shell rather than this
		// dialog's.
		Sequence.execSequence(new SeqReportWeddingDetails(DlgMain.instance().getShell(), results(new WeddingResult(wedding)), false));
	}
}
