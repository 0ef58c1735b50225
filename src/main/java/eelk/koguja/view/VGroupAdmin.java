package eelk.koguja.view;

import eelk.koguja.Session;
import eelk.koguja.dao.MGroup;
import eelk.koguja.dao.MGroupSwt;
import eelk.koguja.model.DomGroup;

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
}
