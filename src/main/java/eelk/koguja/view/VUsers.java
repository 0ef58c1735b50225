/*
 * Lets an administrator list their users, edit one user's name, password, congregation, linked
 * person and superuser flag, and set that user's read, write and admin rights per congregation.
 * load reads the users, congregations and persons, and refresh hands them to the list and combos.
 * Selecting a user calls show, which fills the form and reads the rights into the shared rights
 * field. The cell modifier edits those rights in place. Add, modify and delete arrive through
 * VAddModDel, collect the form into a DomUser and go through save, which writes the data and
 * reselects the user.
 */
package eelk.koguja.view;

import eelk.koguja.Session;
import eelk.koguja.dao.MCongregation;
import eelk.koguja.dao.MPerson;
import eelk.koguja.dao.MUser;
import eelk.koguja.dao.MUserSwt;
import eelk.koguja.model.DomCongregation;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomUser;
import eelk.koguja.model.DomUserCongregation;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.ImageFactory;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.util.Util;
import eelk.koguja.viewer.DomComboViewer;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * The users that the logged-in user administers (DlgUsers): the list, the selected user's data and
 * rights per congregation. Add makes a user of the form's data; Modify saves the form and the
 * rights to the selected user.
 */
public class VUsers extends View implements ILoad, VAddModDel.Target
{
	/**
	 * Used only to report a failed read of a user's rights in show.
	 */
	private static final Logger logger = Logger.getLogger(VUsers.class);

	private ListViewer vwrUsers;
	private Text txtUsername;
	private Text txtPassword;
	private DomComboViewer<DomCongregation> cmbCongregation;
	private DomComboViewer<DomPerson> cmbPerson;
	private Button chkSuperuser;
	private TableViewer vwrRights;
	private List<DomUser> users;
	private List<DomCongregation> congregations;
	private List<DomPerson> persons;
	/**
	 * The selected user's rights as show read them, changed in place by the checkbox editors and
	 * written by save on modify. Null when no user is selected or the read failed.
	 */
	private List<DomUserCongregation> rights;

	public VUsers(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected void initControls()
	{
		// Two columns: the user list on the left and the form on the right.
		setLayout(new GridLayout(2, false));
		vwrUsers = new ListViewer(this, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_VERTICAL);
		gd.widthHint = 180;
		vwrUsers.getControl().setLayoutData(gd);
		vwrUsers.setContentProvider(ArrayContentProvider.getInstance());
		vwrUsers.setLabelProvider(new LabelProvider()
		{
			@Override
			public String getText(Object element)
			{
				return ((DomUser) element).getUsername();
			}
		});
		// Also fires on deselection, and then selected() is null and show empties the form.
		vwrUsers.addSelectionChangedListener(e -> show(selected()));

		Composite form = new Composite(this, SWT.NONE);
		form.setLayout(new GridLayout(2, false));
		form.setLayoutData(new GridData(GridData.FILL_BOTH));
		// label() adds the caption and returns the form, so each field becomes the caption's right
		// neighbour in the two-column grid.
		txtUsername = new Text(label(form, "VUsers.lblUsername"), SWT.BORDER);
		txtPassword = new Text(label(form, "VUsers.lblPassword"), SWT.BORDER | SWT.PASSWORD);
		cmbCongregation = new DomComboViewer<DomCongregation>(new Combo(label(form, "VUsers.lblCongregation"), SWT.READ_ONLY));
		cmbPerson = new DomComboViewer<DomPerson>(new Combo(label(form, "VUsers.lblPerson"), SWT.READ_ONLY));
		// This runs before the checkbox and the rights table exist, so only the four fields above
		// are stretched.
		for (Control c : form.getChildren())
			if (!(c instanceof Label)) c.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// An empty cell on the left puts the checkbox under the fields in the right column.
		new Label(form, SWT.NONE);
		chkSuperuser = new Button(form, SWT.CHECK);
		chkSuperuser.setText(Resources.getString("VUsers.chkSuperuser"));

		vwrRights = new TableViewer(form, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
		Table tbl = vwrRights.getTable();
		gd = new GridData(GridData.FILL_BOTH);
		// The rights table spans both form columns.
		gd.horizontalSpan = 2;
		tbl.setLayoutData(gd);
		tbl.setHeaderVisible(true);
		tbl.setLinesVisible(true);
		// Column i > 0 is the right of level i - 1: read, write, admin.
		CellEditor[] editors = new CellEditor[4];
		// editors[0] stays null, so the congregation-name column has no editor.
		for (int i = 0; i < 4; i++)
		{
			TableColumn col = new TableColumn(tbl, SWT.LEFT);
			col.setText(Resources.getString("VUsers.colRight" + i));
			col.setWidth(i == 0 ? 200 : 90);
			if (i > 0) editors[i] = new CheckboxCellEditor(tbl);
		}
		// The properties "0" to "2" are the level numbers that getValue and modify parse.
		// canModify refuses "name".
		vwrRights.setColumnProperties(new String[] {"name", "0", "1", "2"});
		vwrRights.setCellEditors(editors);
		vwrRights.setContentProvider(ArrayContentProvider.getInstance());
		vwrRights.setLabelProvider(new RightsLabelProvider());
		vwrRights.setCellModifier(new ICellModifier()
		{
			public boolean canModify(Object element, String property)
			{
				return !"name".equals(property);
			}

			public Object getValue(Object element, String property)
			{
				// The checkbox editor gets a Boolean for the level of its column.
				return hasLevel((DomUserCongregation) element, Integer.parseInt(property));
			}

			/**
			 * Checking a right gives the lower ones too; unchecking takes the higher ones too.
			 */
			public void modify(Object item, String property, Object value)
			{
				DomUserCongregation r = (DomUserCongregation) ((Item) item).getData();
				// A checked box keeps its own level and an unchecked one drops a level. Unchecking
				// write ("1") gives 0, so only read stays set. Checking admin ("2") gives 2 and
				// sets all three. Unchecking read gives -1 and clears everything.
				int level = Integer.parseInt(property) - (Boolean.TRUE.equals(value) ? 0 : 1);
				r.setReadAccess(level >= 0);
				r.setWriteAccess(level >= 1);
				r.setAdminAccess(level >= 2);
				// Redraws the row so its check images follow the new flags.
				vwrRights.update(r, null);
			}
		});
	}

	private static Composite label(Composite form, String key)
	{
		new Label(form, SWT.NONE).setText(Resources.getString(key));
		return form;
	}

	private static boolean hasLevel(DomUserCongregation r, int level)
	{
		// Any level other than 0 or 1 is read as admin.
		return level == 0 ? r.isReadAccess() : level == 1 ? r.isWriteAccess() : r.isAdminAccess();
	}

	/**
	 * The buttons below the view, which DlgUsers makes.
	 */
	public void setButtonsPanel(VAddModDel buttons)
	{
		// Makes the panel's Add, Modify and Delete buttons call add, modify and delete here.
		buttons.setTarget(this);
	}

	/**
	 * Reads the users, the congregations to choose from and the persons the user may read, one of
	 * whom a user may be.
	 */
	public void load(IProgressMonitor p) throws SQLException
	{
		users = MUser.listMyUsers();
		congregations = MCongregation.listMyCongregations();
		persons = MPerson.instance().find(null, null, null, null, false);
	}

	public void refresh()
	{
		vwrUsers.setInput(users);
		cmbCongregation.setSource(congregations);
		cmbPerson.setSource(persons);
	}

	private DomUser selected()
	{
		// The list is single-selection, so the first element is the only one. It is null when
		// nothing is selected.
		return (DomUser) ((IStructuredSelection) vwrUsers.getSelection()).getFirstElement();
	}

	/**
	 * Fills the form with the user (empty for null) and reads the user's rights.
	 */
	private void show(DomUser user)
	{
		txtUsername.setText(user == null ? "" : user.getUsername());
		// The password is never shown. A field left empty becomes null in collect.
		txtPassword.setText("");
		cmbCongregation.setSelectedObject(user == null ? null : user.getCongregationId());
		cmbPerson.setSelectedObject(user == null ? null : user.getPersonId());
		// Access level 1 means superuser. collect writes 1 or 0 back the same way.
		chkSuperuser.setSelection(user != null && user.getAccessLevel() == 1);
		// Cleared first, so a failed read or a null user leaves the rights table empty.
		rights = null;
		try
		{
			if (user != null) rights = MUser.listUserCongregations(user.getId());
		}
		catch (SQLException e)
		{
			// The transaction is rolled back before the error is reported.
			Session.rollback();
			SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
		}
		vwrRights.setInput(rights);
	}

	/**
	 * Reads the form into the user; refuses an empty user name.
	 */
	private boolean collect(DomUser user)
	{
		String name = txtUsername.getText().trim();
		if (name.isEmpty())
		{
			GuiUtil.informationDialog(getShell(), "Msg.VUsers.NoName");
			return false;
		}
		user.setUsername(name);
		user.setPassword(Util.emptyToNull(txtPassword.getText()));
		DomCongregation cong = cmbCongregation.getSelectedObject();
		user.setCongregationId(cong == null ? null : cong.getId());
		DomPerson person = cmbPerson.getSelectedObject();
		user.setPersonId(person == null ? null : person.getId());
		// Any access level other than 1 that the user had is replaced by 0 when the box is
		// unchecked.
		user.setAccessLevel(chkSuperuser.getSelection() ? 1 : 0);
		return true;
	}

	public void add()
	{
		DomUser user = new DomUser();
		if (collect(user)) save(user, false);
	}

	public void modify()
	{
		DomUser user = selected();
		// The form is collected into the selected list element itself, not into a copy.
		if (user != null && collect(user)) save(user, false);
	}

	public void delete()
	{
		DomUser user = selected();
		if (user != null && GuiUtil.confirmationDialog(getShell(), "Msg.VUsers.Delete", user.getUsername()))
			save(user, true);
	}

	/**
	 * Adds, modifies (with the rights shown) or deletes the user, then shows the list with the user
	 * selected.
	 */
	private void save(DomUser user, boolean delete)
	{
		// Keeps the rights list shown now for the save work, whatever show later sets the field
		// to.
		List<DomUserCongregation> userRights = rights;
		VAddModDel.save(getShell(), this, this::refresh, p -> {
			// A user with id 0 is created, and the new id is stored on the object. Any other user
			// is modified, and then its rights are written. Rights are written only in this modify
			// branch.
			if (delete)
				MUser.instance().delete(user.getId());
			else if (user.getId() == 0)
				user.setId(MUser.instance().create(user));
			else
			{
				MUser.instance().modify(user);
				MUserSwt.setUserCong(userRights, p);
			}
		});
		// Clearing the selection after a delete empties the form through the selection listener.
		// Otherwise the saved user is selected again, and show refills the form.
		vwrUsers.setSelection(delete ? StructuredSelection.EMPTY : new StructuredSelection(user));
	}

	/**
	 * Column 0 shows the congregation name. Columns 1 to 3 show a check image when the level one
	 * below the column is held, and no text.
	 */
	private static class RightsLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		public Image getColumnImage(Object element, int col)
		{
			return col > 0 && hasLevel((DomUserCongregation) element, col - 1)
					? ImageFactory.getImage(ImageFactory.ImageCollection.CHECK) : null;
		}

		public String getColumnText(Object element, int col)
		{
			return col == 0 ? ((DomUserCongregation) element).getCongregationName() : "";
		}
	}
}
