/*
 * Baptism edit dialog built on DlgRecordEdit under the key "baptism_edit". It supplies a
 * VBaptismEdit view in its baptism form, the save check of SeqCanSaveBaptism, and a details report
 * of the single edited record.
 */
package eelk.koguja.dlg;

import eelk.koguja.model.DomBaptism;
import eelk.koguja.seq.SeqCanSave;
import eelk.koguja.seq.SeqCanSaveBaptism;
import eelk.koguja.view.VBaptismEdit;
import eelk.koguja.search.BaptismResult;
import eelk.koguja.seq.SeqReportBaptismDetails;
import eelk.koguja.seq.Sequence;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Edit a baptism record.
 */
public class DlgBaptismEdit extends DlgRecordEdit<VBaptismEdit<DomBaptism>, DomBaptism>
{
	public DlgBaptismEdit(Shell parentShell)
	{
		super(parentShell, "baptism_edit");
	}

	public DlgBaptismEdit(IShellProvider shellProvider)
	{
		super(shellProvider, "baptism_edit");
	}

	@Override
	protected VBaptismEdit<DomBaptism> createView(Composite parent)
	{
		// The true flag selects the baptism form; DlgConfirmationEdit uses the same view class
		// with false.
		return new VBaptismEdit<DomBaptism>(parent, true);
	}

	@Override
	protected SeqCanSave<DomBaptism> createCanSave()
	{
		return new SeqCanSaveBaptism(getShell());
	}

	@Override
	protected void runReport(DomBaptism baptism)
	{
		// The single baptism is wrapped in a BaptismResult, and the report opens over the main
		// window's shell rather than this dialog's.
		Sequence.execSequence(new SeqReportBaptismDetails(DlgMain.instance().getShell(), results(new BaptismResult(baptism)), false));
	}
}
