/*
 * Question dialog with two answers whose wording depends on an address text and a person list,
 * which callers may set before or after the area exists. setQuestion pushes both values into the
 * view only while it exists and is not disposed, and createDialogArea calls it once so that
 * earlier values are applied. validateAll then reports whether answer 0 was selected.
 */
package eelk.koguja.dlg;

import eelk.koguja.model.DomPerson;
import eelk.koguja.util.Resources;
import eelk.koguja.view.VQuestionOption;

import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DlgValidityAddress extends OKCancelIconDialog {
	private static final int MIN_WIDTH = 360, MIN_HEIGHT = 180;
	private VQuestionOption vwQuestionOptions;
	private String addressText;
	private List<DomPerson> lstPersons;

	public DlgValidityAddress(Shell parentShell) {
		super(parentShell);
	}

	private void setQuestion() {
		if ((vwQuestionOptions != null) && !vwQuestionOptions.isDisposed()) {
			vwQuestionOptions.setQuestion("DlgModifyAddress.lblQuestion", 
					addressText == null ? "" : addressText, lstPersons);
		}
	}
	
	public void setAddressText(String value) { 
		addressText = value;
		setQuestion();
	}

	
	public void setPersons(List<DomPerson> persons) {
		lstPersons = persons;
		setQuestion();
	}

	public boolean validateAll() { 
		// Before the area is created there is no view to hold a selection, so the result is false.
		if (vwQuestionOptions == null)
			return false;
		return vwQuestionOptions.getSelectedAnswer() == 0;
	}
	
	@Override
	public Control createContents(Composite parent) {
		Composite panel = (Composite)super.createContents(parent);
		getShell().setText(Resources.getString("DlgValidityAddress"));
		getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
		return panel;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite panel = (Composite)super.createDialogArea(parent);
		getShell().setText(Resources.getString("DlgRemoveAddress")); 
		
		int options = 2;
		vwQuestionOptions = new VQuestionOption(panel, options);
		vwQuestionOptions.setLayoutData(new GridData(GridData.FILL_BOTH));
		setQuestion();
		vwQuestionOptions.setAnswer(0, 
				Resources.getString("DlgValidityAddress.btnAllPersons"));
		vwQuestionOptions.setAnswer(1,
				Resources.getString("DlgValidityAddress.btnCurrentPersons"));
		
		return parent;
	}
}
