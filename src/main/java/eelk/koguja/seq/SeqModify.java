package eelk.koguja.seq;

import org.eclipse.swt.widgets.Shell;

/**
 * Subclasses load the object by id when objectId is 0 or more, as SeqModifyAddress does, and
 * otherwise work from data passed in another way.
 */
public abstract class SeqModify extends Sequence {
	private int objectId = -1;

	public SeqModify(Shell parent) {
		super(parent);
	}

	/**
	 * @return the objectID of the object that is modified
	 *         or -1 if user should be prompted to complete the object
	 */

	public int getObjectId() {
		return this.objectId;
	}

	/**
	 * Sets the object ID for the object to be modified
	 * @param value the objectId to set
	 */
	public void setObjectId(final int value) {
		this.objectId = value;
	}
}
