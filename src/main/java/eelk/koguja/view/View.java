package eelk.koguja.view;

import eelk.koguja.model.BusinessObject;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;

import java.text.ParseException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Base of all views: a composite that builds its widgets in initControls, which the constructor
 * calls. Fields that a subclass assigns in initControls must therefore have no initializer.
 */
public abstract class View extends Composite
{
	public View(Composite parent)
	{
		this(parent, SWT.NONE);
	}

	public View(Composite parent, int style)
	{
		super(parent, style);
		initControls();
	}

	/**
	 * Builds the widgets of the view. Called once by the constructor; does nothing here.
	 */
	protected void initControls()
	{
	}

	/**
	 * Adds a label with the text of the key and a text field of the style (with SWT.BORDER),
	 * filling the rest of the row of the parent's grid layout.
	 */
	protected static Text addText(Composite parent, String labelKey, int style)
	{
		new Label(parent, SWT.NONE).setText(Resources.getString(labelKey));
		Text txt = new Text(parent, SWT.BORDER | style);
		txt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return txt;
	}

	/**
	 * Like addText, for a read-only combo.
	 */
	protected static Combo addCombo(Composite parent, String labelKey)
	{
		new Label(parent, SWT.NONE).setText(Resources.getString(labelKey));
		Combo cmb = new Combo(parent, SWT.READ_ONLY);
		cmb.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return cmb;
	}

	/**
	 * Adds a push button with the text of the key, reporting to the listener.
	 */
	protected static Button addButton(Composite parent, String key, SelectionListener listener)
	{
		Button btn = new Button(parent, SWT.PUSH);
		btn.setText(Resources.getString(key));
		btn.addSelectionListener(listener);
		return btn;
	}

	/**
	 * The object's id, null for no object.
	 */
	protected static Integer idOf(BusinessObject o)
	{
		return o == null ? null : o.getId();
	}

	/**
	 * The trimmed text of the field, null when it is empty.
	 */
	protected static String textOf(Text txt)
	{
		return Util.emptyToNull(txt.getText().trim());
	}

	/**
	 * Like addText, for a date written as dd.MM.yyyy.
	 */
	protected static Text addDate(Composite parent, String labelKey)
	{
		Text txt = addText(parent, labelKey, SWT.NONE);
		txt.setMessage(Resources.getString("Gen.DateFormat"));
		return txt;
	}

	/**
	 * Reads the date of the field, null when it is empty. For text that is no date it shows the
	 * message, puts the focus on the field and throws.
	 */
	protected static java.sql.Date readDate(Text txt) throws ParseException
	{
		try
		{
			return Util.strToDate(txt.getText());
		}
		catch(ParseException e)
		{
			GuiUtil.informationDialog(txt.getShell(), "Err.InvalidDate", txt.getText());
			txt.setFocus();
			throw e;
		}
	}
}
