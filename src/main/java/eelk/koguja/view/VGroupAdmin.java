package eelk.koguja.view;

import eelk.koguja.Session;
import eelk.koguja.dao.MGroup;
import eelk.koguja.dao.MGroupSwt;
import eelk.koguja.model.DomGroup;
import eelk.koguja.seq.SeqAddGroup;
import eelk.koguja.seq.Sequence;

import org.eclipse.swt.widgets.Composite;

/**
 * The current congregation's groups (DlgGroupAdmin).
 */
public class VGroupAdmin extends VNameList<DomGroup>
{
	public VGroupAdmin(Composite parent, int style)
	{
		super(parent, style, () -> MGroupSwt.listGroups(Session.congregation().getId()), MGroup.instance(), DomGroup::new);
	}

	/**
	 * Adds a group with its name and type, as Person > Groups does, and reads the list again.
	 */
	@Override
	public void add()
	{
		// The dialog saves and commits the group itself; the empty change here only reloads the list.
		if (Sequence.execSequence(new SeqAddGroup(getShell())) == Sequence.SeqResult.SeqCompleted)
			VAddModDel.save(getShell(), this, this::refresh, p -> {});
	}
}
