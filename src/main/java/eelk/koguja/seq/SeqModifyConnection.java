/*
 * Opens a connection edit dialog that is fed either a connection object, an object id or both,
 * with no permission check and no listener notification. setConnection stores the object for the
 * next exec, and exec applies whatever is set.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgConnectionEdit;
import eelk.koguja.model.DomConnection;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class SeqModifyConnection extends SeqModify {
	private DlgConnectionEdit dlgConnectionEdit;
	/**
	 * Kept only until exec passes it to the view; null means the view gets no connection.
	 */
	private DomConnection connection;

	public SeqModifyConnection(Shell parent) {
		super(parent);
	}

	/**
	 * Returns null until exec has created the dialog; after that it returns the view's connection,
	 * not the field set by setConnection.
	 */
	public DomConnection getConnection() {
		if (dlgConnectionEdit != null && dlgConnectionEdit.getView() != null) {
			return dlgConnectionEdit.getView().getConnection();
		}
		return null;
	}

	/**
	 * Sets the connection the dialog shows. The object id goes to -1, so exec skips setObjectID.
	 */
	public void setConnection(DomConnection connection) {
		this.connection = connection;
		setObjectId(-1);
	}

	@Override
	protected SeqResult exec() {
        if (dlgConnectionEdit == null) {
            dlgConnectionEdit = new DlgConnectionEdit(modalParent);
        }
        this.dlgConnectionEdit.create();
        // The connection is applied first, and an object id is applied afterwards only if it is
        // zero or greater.
        if (connection != null) {
            dlgConnectionEdit.getView().setConnection(connection);
        }
        if (getObjectId() >= 0) {
            dlgConnectionEdit.getView().setObjectID(this.getObjectId());
        }
		// The result depends only on how the dialog closed; no listeners are told of the change
		// here.
		if (dlgConnectionEdit.open() != Window.OK) {
			return SeqResult.SeqCancelled;
		} else {
			return SeqResult.SeqCompleted;
		}
	}

}
