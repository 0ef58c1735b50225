/*
 * Edits a report's title and the order of its sort fields. setOrderFields copies the list and
 * fills one table row per field, ticked when the field sorts descending. The Up and Down buttons
 * call move, which swaps neighbours and redraws. getOrderFields writes the ticks back into the
 * field objects before returning the list. setOrderFields must run before move or getOrderFields,
 * since both use the list.
 */
package eelk.koguja.view;

import eelk.koguja.model.DomReportField;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Page of the report setup: the report title and the row order, the fields listed by priority
 * (moved with the Up and Down buttons) and ticked when descending.
 */
public class VReportSetup extends View
{
	private Text txtTitle;
	private Table tblOrder;
	private List<DomReportField> fields;

	public VReportSetup(Composite parent)
	{
		super(parent);
	}

	@Override
	protected void initControls()
	{
		setLayout(new GridLayout(3, false));

		new Label(this, SWT.NONE).setText(Resources.getString("VReportSetup.lblTitle"));
		txtTitle = new Text(this, SWT.BORDER);
		txtTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblOrder = new Label(this, SWT.NONE);
		lblOrder.setText(Resources.getString("VReportSetup.lblOrder"));
		lblOrder.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		tblOrder = new Table(this, SWT.CHECK | SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
		tblOrder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(new GridLayout(1, true));
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		addMoveButton(buttons, "VReportSetup.btnUp", -1);
		addMoveButton(buttons, "VReportSetup.btnDown", 1);
	}

	private void addMoveButton(Composite parent, String key, final int step)
	{
		Button btn = new Button(parent, SWT.PUSH);
		btn.setText(Resources.getString(key));
		btn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btn.addListener(SWT.Selection, e -> move(step));
	}

	/**
	 * Moves the selected field up (step -1) or down (step 1).
	 */
	private void move(int step)
	{
		int i = tblOrder.getSelectionIndex();
		// Nothing happens with no selection (index -1) or at an end: with three fields and the
		// last selected, step 1 gives 3, which is not below 3.
		if (i < 0 || i + step < 0 || i + step >= fields.size()) return;
		// Saves the ticks into the fields first, since refresh rebuilds the rows from isAsc and
		// would otherwise lose any tick changed since the last redraw.
		getOrderFields();
		Collections.swap(fields, i, i + step);
		refresh();
		// refresh removes all rows and with them the selection; selecting the moved row again lets
		// repeated presses keep moving the same field.
		tblOrder.setSelection(i + step);
	}

	private void refresh()
	{
		tblOrder.removeAll();
		for (DomReportField f : fields) {
			TableItem item = new TableItem(tblOrder, SWT.NONE);
			item.setText(Util.nullToEmpty(f.getLabel()));
			item.setChecked(!f.isAsc());
		}
	}

	public void setReportTitle(String title)
	{
		txtTitle.setText(Util.nullToEmpty(title));
	}

	public String getReportTitle()
	{
		return txtTitle.getText();
	}

	public void setOrderFields(List<DomReportField> orderFields)
	{
		// A new list, so swaps leave the caller's order alone; it holds the same field objects, so
		// setAsc in getOrderFields changes them too.
		fields = new ArrayList<DomReportField>(orderFields);
		refresh();
	}

	/**
	 * The fields in the order shown, descending where ticked.
	 */
	public List<DomReportField> getOrderFields()
	{
		TableItem[] items = tblOrder.getItems();
		for (int i = 0; i < items.length; i++) {
			fields.get(i).setAsc(!items[i].getChecked());
		}
		return fields;
	}
}
