/*
 * Shows the congregations in a three-column table; selecting one fills the deanery combo, e-mail
 * field and address label below it. load reads the congregations and deaneries in a progress
 * runnable, and refresh then hands them to the combo and the table, so load must run before
 * refresh; the label provider also reads the deanery list. The Save button writes the deanery and
 * e-mail through MCongregation, and the address button runs SeqModifyAddress, then writes the
 * address and the congregation. Both writes go through VAddModDel.save, which commits, loads again
 * and refreshes, after which the congregation is selected again.
 */
package eelk.koguja.view;

import eelk.koguja.dao.MAddress;
import eelk.koguja.dao.MCongregation;
import eelk.koguja.dao.MNameList;
import eelk.koguja.model.DomAddress;
import eelk.koguja.model.DomCongregation;
import eelk.koguja.model.DomDeanery;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.seq.SeqModifyAddress;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.util.Util;
import eelk.koguja.viewer.DomComboViewer;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * The congregations (DlgCongregations): the selected one's deanery and e-mail are saved with Save,
 * its address is changed through SeqModifyAddress.
 */
public class VCongregations extends View implements ILoad
{
	private static final Logger logger = Logger.getLogger(VCongregations.class);

	private TableViewer vwrCongregations;
	private DomComboViewer<DomDeanery> cmbDeanery;
	private Text txtEMail;
	private Label lblAddress;
	private List<DomCongregation> congregations;
	private List<DomDeanery> deaneries;

	public VCongregations(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected void initControls()
	{
		// Each row holds a label, a field and a button or filler; the table spans all three
		// columns.
		setLayout(new GridLayout(3, false));
		vwrCongregations = new TableViewer(this, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
		Table tbl = vwrCongregations.getTable();
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		tbl.setLayoutData(gd);
		tbl.setHeaderVisible(true);
		// Headers come from the keys VCongregations.col0 to col2: name, deanery and e-mail, as
		// CongregationLabelProvider fills them.
		for (int i = 0; i < 3; i++)
		{
			TableColumn col = new TableColumn(tbl, SWT.LEFT);
			col.setText(Resources.getString("VCongregations.col" + i));
			col.setWidth(180);
		}
		vwrCongregations.setContentProvider(ArrayContentProvider.getInstance());
		vwrCongregations.setLabelProvider(new CongregationLabelProvider());
		// Any change of selection, including the one made after a save, refills the fields through
		// show.
		vwrCongregations.addSelectionChangedListener(e -> show(selected()));

		cmbDeanery = new DomComboViewer<DomDeanery>(field("VCongregations.lblDeanery", new Combo(this, SWT.READ_ONLY)));
		VAddModDel.addButton(this, "VCongregations.btnSave", e -> saveSelected());
		txtEMail = field("VCongregations.lblEMail", new Text(this, SWT.BORDER));
		// An empty filler in the e-mail row's third cell, so the address label starts the next row
		// in the first column.
		new Label(this, SWT.NONE);
		lblAddress = field("VCongregations.lblAddress", new Label(this, SWT.NONE));
		VAddModDel.addButton(this, "VCongregations.btnAddress", e -> changeAddress());
	}

	/**
	 * Puts a label with the key's text before the field, which fills the row's width.
	 */
	private <C extends Control> C field(String key, C control)
	{
		Label lbl = new Label(this, SWT.NONE);
		lbl.setText(Resources.getString(key));
		// The control is created before this label so that it can be passed in, so the label is
		// moved before it in the child order to land in the column to its left.
		lbl.moveAbove(control);
		control.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return control;
	}

	public void load(IProgressMonitor p) throws SQLException
	{
		congregations = MCongregation.listCongregations();
		deaneries = MNameList.DEANERIES.list();
	}

	public void refresh()
	{
		cmbDeanery.setSource(deaneries);
		vwrCongregations.setInput(congregations);
	}

	private DomCongregation selected()
	{
		// Null when nothing is selected; with SWT.SINGLE there is at most one element.
		return (DomCongregation) ((IStructuredSelection) vwrCongregations.getSelection()).getFirstElement();
	}

	/**
	 * Fills the fields with the congregation's deanery, e-mail and address.
	 */
	private void show(DomCongregation cong)
	{
		cmbDeanery.setSelectedObject(cong == null ? null : cong.getDeaneryId());
		txtEMail.setText(cong == null ? "" : Util.nullToEmpty(cong.getEMail()));
		String address = "";
		try
		{
			// The address is read from the database on the UI thread; on a failure the error is
			// shown and the label stays empty.
			if (cong != null && cong.getAddressId() != null)
				address = MAddress.instance().get(cong.getAddressId()).toString();
		}
		catch (SQLException | ObjectNotFound e)
		{
			SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
		}
		lblAddress.setText(address);
		// Lays the row out again so the address label is sized to its new text.
		layout();
	}

	/**
	 * Saves the deanery and e-mail of the fields to the selected congregation.
	 */
	private void saveSelected()
	{
		DomCongregation cong = selected();
		if (cong == null) return;
		DomDeanery deanery = cmbDeanery.getSelectedObject();
		cong.setDeaneryId(deanery == null ? null : deanery.getId());
		// A blank or whitespace-only e-mail is stored as null, not as an empty string.
		cong.setEMail(Util.emptyToNull(txtEMail.getText().trim()));
		// The fields are written into the listed object before the save; after the save, load
		// replaces the list with freshly read objects.
		save(cong, p -> MCongregation.instance().modify(cong));
	}

	/**
	 * Edits the selected congregation's address, or a new one when it has none.
	 */
	private void changeAddress()
	{
		DomCongregation cong = selected();
		if (cong == null) return;
		SeqModifyAddress seq = new SeqModifyAddress(getShell());
		seq.setCongregationAddress(true);
		// Without an id the sequence starts with no stored address, and saveAddress then creates
		// one.
		if (cong.getAddressId() != null) seq.setObjectId(cong.getAddressId());
		if (Sequence.execSequence(seq) == Sequence.SeqResult.SeqCompleted)
			saveAddress(cong, seq.getAddress());
	}

	/**
	 * Saves the address (as a new one when the congregation has none) and the congregation.
	 */
	void saveAddress(DomCongregation cong, DomAddress address)
	{
		save(cong, p -> {
			// The created address's id is set on the congregation before modify, so one commit
			// stores both the address and the reference to it.
			if (cong.getAddressId() == null)
				cong.setAddressId(MAddress.instance().create(address));
			else
				MAddress.instance().modify(address);
			MCongregation.instance().modify(cong);
		});
	}

	private void save(DomCongregation cong, VAddModDel.Change change)
	{
		// This view is both the reloaded ILoad and the refresh, so the table shows the database
		// state after the commit or rollback.
		VAddModDel.save(getShell(), this, this::refresh, change);
		// Selects the same object again, which fires show and refills the fields.
		vwrCongregations.setSelection(new StructuredSelection(cong));
	}

	private class CongregationLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		public Image getColumnImage(Object element, int col)
		{
			return null;
		}

		public String getColumnText(Object element, int col)
		{
			DomCongregation cong = (DomCongregation) element;
			// Column 1 shows the name of the deanery whose id matches, or "" when none matches.
			if (col == 0) return cong.getName();
			if (col == 2) return Util.nullToEmpty(cong.getEMail());
			for (DomDeanery d : deaneries)
				if (cong.getDeaneryId() != null && d.getId() == cong.getDeaneryId()) return d.getName();
			return "";
		}
	}
}
