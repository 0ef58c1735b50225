package eelk.koguja.view;

import eelk.koguja.model.DomConnection;
import eelk.koguja.util.Resources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page for the database connection settings: driver, host, port, database and SSL.
 */
public class VConnectionEdit extends View
{
	/*
	 * Controls
	 */
	private Text txtDriver;
	private Text txtHost;
	private Text txtPort;
	private Text txtDatabase;
	private Button chkSsl;

	private DomConnection connection;

	public VConnectionEdit(Composite parent)
	{
		super(parent, SWT.NONE);
	}

	@Override
	protected void initControls()
	{
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		txtDriver = addText("VConnectionEdit.lblDriver");
		txtHost = addText("VConnectionEdit.lblHost");
		txtPort = addText("VConnectionEdit.lblPort");
		txtDatabase = addText("VConnectionEdit.lblDatabase");

		new Label(this, SWT.NONE);
		chkSsl = new Button(this, SWT.CHECK);
		chkSsl.setText(Resources.getString("VConnectionEdit.chkSsl"));
	}

	private Text addText(String labelKey)
	{
		Label lbl = new Label(this, SWT.NONE);
		lbl.setText(Resources.getString(labelKey));
		Text txt = new Text(this, SWT.BORDER);
		txt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return txt;
	}

	/**
	 * Connections are not stored by id, so the id is ignored.
	 */
	public void setObjectID(Integer id)
	{
	}

	/**
	 * Shows the given connection; collect writes the fields back into it.
	 */
	public void setConnection(DomConnection conn)
	{
		this.connection = conn;
		refresh();
	}

	/**
	 * The connection last shown, with the values of the last collect. It stays readable after the
	 * page is disposed.
	 */
	public DomConnection getConnection()
	{
		return connection;
	}

	public void refresh()
	{
		txtDriver.setText(connection.getDriver());
		txtHost.setText(connection.getHost());
		txtPort.setText(connection.getPort());
		txtDatabase.setText(connection.getDatabaseName());
		chkSsl.setSelection(connection.getHasSsl());
	}

	/**
	 * Reads the fields into the connection.
	 */
	public void collect()
	{
		connection.setDriver(txtDriver.getText().trim());
		connection.setHost(txtHost.getText().trim());
		connection.setPort(txtPort.getText().trim());
		connection.setDatabaseName(txtDatabase.getText().trim());
		connection.setHasSsl(chkSsl.getSelection());
	}
}
