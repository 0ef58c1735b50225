/*
 * Two-choice question dialog that asks whether to use a found event or create a new one, and
 * disables the first choice when it cannot be used. okPressed maps the selected answer to a
 * SelectEventResult and cancelPressed resets it to NONE. Callers read the outcome through
 * getEventResult after the dialog closes.
 */
package eelk.koguja.dlg;

import eelk.koguja.util.Resources;
import eelk.koguja.view.VQuestionOption;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DlgSelectEvent extends OKCancelDialog {
	public enum SelectEventResult {
		NONE(0), USE_FOUND(1), CREATE_NEW(2)
		;
		
		/**
		 * Each constant carries an int code from 0 to 2, which code in this package can read
		 * through getType.
		 */
		SelectEventResult(int type) { this.type = type; }
		int getType() { return type; }
		
		private final int type;
	}

	private static final int MIN_WIDTH = 360, MIN_HEIGHT = 180;
	private SelectEventResult eventResult;
	private boolean canUseFound = true;
	private VQuestionOption vwQuestionOptions;
	
	public DlgSelectEvent(final Shell parentShell) { 
		super(parentShell);
		eventResult = SelectEventResult.NONE;
	}

	public DlgSelectEvent(IShellProvider provider) { 
		super(provider);
		eventResult = SelectEventResult.NONE;
	}
	
	public SelectEventResult getEventResult() {
		return eventResult;
	}
	
	public void setCanUseFound(boolean value) {
		canUseFound = value;
		// Before the view exists, only the flag is stored, and createDialogArea reads it later;
		// after that, answer 0 is enabled or disabled directly.
		if ((vwQuestionOptions != null) && !vwQuestionOptions.isDisposed()) {
			vwQuestionOptions.setAnswerEnabled(0, value);
		}
	}
	
	
	public Control createContents(Composite parent) {
		Composite panel = (Composite)super.createContents(parent);
		getShell().setText(Resources.getString("DlgSelectEvent"));
		getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
		return panel;
	}
	
	
	@Override
	protected void okPressed() {
		// Answer 0 maps to USE_FOUND and answer 1 to CREATE_NEW. Any other value leaves
		// eventResult unchanged, which is NONE unless an earlier OK set it.
		switch (vwQuestionOptions.getSelectedAnswer()) {
			case 0:
				eventResult = SelectEventResult.USE_FOUND;
				break;
				
			case 1:
				eventResult = SelectEventResult.CREATE_NEW;
				break;
		}
		super.okPressed();
	}
	
	
	@Override
	protected void cancelPressed() {
		eventResult = SelectEventResult.NONE;
		super.cancelPressed();
	}

	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite panel = (Composite)super.createDialogArea(parent);
		
		int options = 2;
		vwQuestionOptions = new VQuestionOption(panel, options);
		vwQuestionOptions.setLayoutData(new GridData(GridData.FILL_BOTH));
		// The question is passed as a resource key chosen by canUseFound, while the answers below
		// are looked up to strings here.
		vwQuestionOptions.setQuestion(canUseFound
				? "DlgSelectEvent.lblQuestion.Found"
				: "DlgSelectEvent.lblQuestion.NotFound");
		vwQuestionOptions.setAnswer(0, 
				Resources.getString("DlgSelectEvent.btnUseFound"));
		vwQuestionOptions.setAnswer(1, 
				Resources.getString("DlgSelectEvent.btnCreateNew"));
		vwQuestionOptions.setAnswerEnabled(0,
				canUseFound);
		
		return parent;
	}
}
