/*
 * In this report sequence, the setup step builds a DlgDefaultReportSetup from getReportFields,
 * loads preferences after creating it and before opening it, and cancels the report unless the
 * dialog closes with OK. Saving preferences runs the inherited save first, then stores the report
 * order fields.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgDefaultReportSetup;
import eelk.koguja.search.Result;

import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public abstract class SeqDefaultReport extends SeqReport {
	
	public SeqDefaultReport(Shell parent, String title, List<Result> lstResults) {
		super(parent, title, lstResults);
	}

	public SeqDefaultReport(Shell parent, String title, List<Result> lstResults, boolean configure) {
		super(parent, title, lstResults, configure);
	}

	@Override
	protected SeqResult configureAndShowDlgSetup() {
		dlgSetup = new DlgDefaultReportSetup(parent, title, getReportFields());
		loadPreferences();
		((DlgDefaultReportSetup)dlgSetup).open();
		if (((DlgDefaultReportSetup)dlgSetup).getReturnCode() != Window.OK) {
			return SeqResult.SeqCancelled;
		}
		// Only an OK close reaches here, and it yields SeqProceeded rather than SeqCompleted.
		return SeqResult.SeqProceeded;
	}

	/**
	 * Load dialog preferences.
	 */
	protected void loadPreferences() {
		// Protected and not final, so subclasses may override this to load more settings; this
		// version restores only the report order fields.
		loadReportOrderFields();
	}

	/**
	 * Save dialog preferences.
	 */
	@Override
	protected void savePreferences() {
		super.savePreferences();
		saveReportOrderFields();
	}	
}
