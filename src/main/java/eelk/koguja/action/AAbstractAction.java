/*
 * Supplies the main dialog to menu actions: each subclass passes a DlgMain to one of the two
 * constructors, and its run method then reaches the main view and shell through the protected
 * getters.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.view.VMain;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

public abstract class AAbstractAction extends Action {
	
	private final DlgMain dlgMain;
	public AAbstractAction(DlgMain dlgMain, String text) {
		super(text);
		this.dlgMain = dlgMain;
	}

	public AAbstractAction(DlgMain dlgMain, String text, int style) {
		super(text, style);
		this.dlgMain = dlgMain;
	}
	
	protected DlgMain getMainDlg(){
		return dlgMain;
	}
	
	/**
	 * The view is requested from the dialog on every call, so it is never cached in the action.
	 */
	protected VMain getMainView(){
		return dlgMain.getVMain();
	}
	
	protected Shell getShell(){
		return dlgMain.getShell();
	}
}
