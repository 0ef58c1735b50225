package eelk.koguja.view;

import eelk.koguja.dao.MNameList;
import eelk.koguja.model.DomGroupName;

import org.eclipse.swt.widgets.Composite;

/**
 * The group names, the kinds of groups that DlgGroupAdd offers (DlgGroupNameAdmin).
 */
public class VGroupNameAdmin extends VNameList<DomGroupName>
{
	public VGroupNameAdmin(Composite parent, int style)
	{
		super(parent, style, MNameList.GROUP_NAMES::list, MNameList.GROUP_NAMES, DomGroupName::new);
	}
}
