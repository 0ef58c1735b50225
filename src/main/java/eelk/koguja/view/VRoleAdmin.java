package eelk.koguja.view;

import eelk.koguja.dao.MRole;
import eelk.koguja.dlg.DlgRoleAdd;
import eelk.koguja.model.DomRole;
import eelk.koguja.util.Util;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;

/**
 * The roles of persons in groups and events (DlgRoleAdmin); a new role is named in DlgRoleAdd.
 */
public class VRoleAdmin extends VNameList<DomRole>
{
	public VRoleAdmin(Composite parent, int style)
	{
		super(parent, style, MRole::listRoles, MRole.instance(), DomRole::new);
	}

	@Override
	protected String askName(String name)
	{
		if (name != null)
			return super.askName(name);
		DlgRoleAdd dlg = new DlgRoleAdd(getShell());
		return dlg.open() == Window.OK ? Util.emptyToNull(dlg.getView().getRoleName()) : null;
	}
}
