/*
 * Subclasses receive the object through setObject, choose a SaveAction in exec, and callers read
 * the choice back with getSaveAction afterwards. Until a non-null action has been set,
 * getSaveAction reports Save.
 */
package eelk.koguja.seq;

import eelk.koguja.model.BusinessObject;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.MessageResult;

import org.eclipse.swt.widgets.Shell;

/**
 * Asks the user whether saving a business object to database should go
 * forward, if other sessions made changes in the database.
 */
public abstract class SeqCanSave<D extends BusinessObject> extends Sequence {

	public static enum SaveAction { Save, Skip, Cancel }; 
	protected static final SaveAction DEFAULT_SAVE_ACTION = SaveAction.Save;
	
	private D object;
	private SaveAction saveAction;
	
	public SeqCanSave(Shell parent) {
		super(parent);
	}
	
	public D getObject() {
		return object;
	}
	
	public void setObject(D value) {
		this.object = value;
	}
	
	public SaveAction getSaveAction() {
		return this.saveAction == null
				? DEFAULT_SAVE_ACTION
				: this.saveAction;
	}
	
	protected void setSaveAction(SaveAction value) {
		// Null is ignored, so a previously chosen action stays in place.
		if (value == null) return;
		this.saveAction = value;
	}
	
	/**
	 * setObject must be called first, because object is dereferenced here. The key gets a "Msg."
	 * prefix, and the object's last modifier and modification time go to the dialog as arguments.
	 * Yes maps to Save, No to Skip, and any other answer, such as closing the dialog, to Cancel.
	 */
	protected SaveAction warn(String msgkey) {
		MessageResult mr = GuiUtil.warningDialog(parent,
				"Msg." + msgkey, 
				object.getModified_by(), object.getModified_on());
		if (mr == MessageResult.Yes) {
			return SaveAction.Save;
		} else if (mr == MessageResult.No) {
			return SaveAction.Skip;
		} else {
			return SaveAction.Cancel;
		}
	}
}
