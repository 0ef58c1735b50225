/*
 * Base for UI workflows: each subclass implements exec, and callers run it through execSequence,
 * getting back one of the SeqResult values.
 */
package eelk.koguja.seq;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Shell;

public abstract class Sequence {
	protected final Shell parent;
	protected final IShellProvider modalParent;

	public static enum SeqResult {SeqCompleted, SeqProceeded, SeqFailed, SeqCancelled}

	public Sequence(Shell parent) {
		this.parent = parent;
		// Wraps the parent shell for dialog constructors that take a shell provider.
		this.modalParent = new IShellProvider() {
			@Override
			public Shell getShell() {
				return parent;
			}
		};
	}

	public static SeqResult execSequence(Sequence s) {
		return s.exec();
	}
	
	protected abstract SeqResult exec();
}
