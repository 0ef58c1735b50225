/*
 * Runs the relationship sequence, and keeps and reuses one SeqEstRelationship for the life of the
 * action instead of building one per run.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.seq.SeqEstRelationship;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.ImageFactory;

/**
 * Establishes relationship between selected person and another person.
 */
public class AEstRelationship extends AAbstractAction {

	private SeqEstRelationship seqEstRelationship;
	
	public AEstRelationship(DlgMain dlgMain, String text) {
		super(dlgMain, text);
		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.RELATIONSHIP));
	}

	@Override
	public void run() {
		// It is created on the first run with the shell at that time. Later runs reuse it, so
		// whatever state it keeps carries over.
		if (seqEstRelationship == null)
			seqEstRelationship = new SeqEstRelationship(getShell());
		Sequence.execSequence(seqEstRelationship);
	}
}
