package eelk.koguja.view;

import eelk.koguja.util.Resources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The name of a new role (DlgRoleAdd).
 */
public class VRoleAdd extends View
{
	private Text txtName;
	private String roleName;

	public VRoleAdd(Composite parent)
	{
		super(parent);
	}

	@Override
	protected void initControls()
	{
		setLayout(new GridLayout(2, false));
		new Label(this, SWT.NONE).setText(Resources.getString("VRoleAdd.lblName"));
		txtName = new Text(this, SWT.BORDER);
		txtName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txtName.addModifyListener(e -> roleName = txtName.getText().trim());
	}

	/**
	 * The name typed; it stays readable after the dialog has closed.
	 */
	public String getRoleName()
	{
		return roleName;
	}
}
