package eelk.koguja.seq;

import eelk.koguja.search.Result;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Base for sequences that delete a list of objects and notify listeners
 * about the deletion.
 */
public abstract class SeqDelete extends Sequence {
	/**
	 * Null until setObjects is called.
	 */
	private List<Result> lstObjects;

	public SeqDelete(Shell parent) {
		super(parent);
	}

	public List<Result> getObjects() {
		return this.lstObjects;
	}

	public void setObjects(List<Result> value) {
		this.lstObjects = value;
	}

	/**
	 * Subclasses tell their listeners which objects were deleted.
	 */
	protected abstract void notifyDeletedListeners();
}
