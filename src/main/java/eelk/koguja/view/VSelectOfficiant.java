package eelk.koguja.view;

import eelk.koguja.dao.MUser;
import eelk.koguja.model.DomPerson;

import java.sql.SQLException;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * The officiants, to choose one from: the persons who are users of the program.
 */
public class VSelectOfficiant extends VSelectPerson
{
	public VSelectOfficiant(Composite parent)
	{
		super(parent);
	}

	@Override
	protected List<DomPerson> find() throws SQLException
	{
		return MUser.congregationUsers(null, null, null);
	}
}
