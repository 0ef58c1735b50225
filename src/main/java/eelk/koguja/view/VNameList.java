package eelk.koguja.view;

import eelk.koguja.dao.Model;
import eelk.koguja.model.DomNamedObject;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.Resources;

import java.sql.SQLException;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of the administration views of a list of names (roles, groups, group names, attributes,
 * donation types, intended uses): the list with VAddModDel's buttons. Each change is saved and
 * committed at once, as the dialogs have no OK button.
 */
public class VNameList<T extends DomNamedObject> extends View implements ILoad, VAddModDel.Target
{
	/**
	 * Reads the names from the database.
	 */
	protected interface Lister<T>
	{
		List<T> list() throws SQLException;
	}

	private final Lister<T> lister;
	private final Model<T, ?, ?> model;
	private final Supplier<T> factory;
	private ListViewer vwrNames;
	private List<T> names;

	/**
	 * @param model the data access that saves the names
	 * @param factory makes a new object, without a name
	 */
	protected VNameList(Composite parent, int style, Lister<T> lister, Model<T, ?, ?> model, Supplier<T> factory)
	{
		super(parent, style);
		this.lister = lister;
		this.model = model;
		this.factory = factory;
	}

	@Override
	protected void initControls()
	{
		setLayout(new GridLayout(1, false));
		vwrNames = new ListViewer(this, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		vwrNames.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		vwrNames.setContentProvider(ArrayContentProvider.getInstance());
		vwrNames.addDoubleClickListener(e -> modify());
		new VAddModDel(this, SWT.NONE).setTarget(this);
	}

	public void load(IProgressMonitor p) throws SQLException
	{
		names = lister.list();
	}

	public void refresh()
	{
		vwrNames.setInput(names);
	}

	public void add()
	{
		String name = askName(null);
		if (name != null)
		{
			T item = factory.get();
			item.setName(name);
			save(item, false);
		}
	}

	public void modify()
	{
		T item = selected();
		String name = item == null ? null : askName(item.getName());
		if (name != null)
		{
			item.setName(name);
			save(item, false);
		}
	}

	public void delete()
	{
		T item = selected();
		if (item != null && GuiUtil.confirmationDialog(getShell(), "Msg.VNameList.Delete", item.getName()))
			save(item, true);
	}

	@SuppressWarnings("unchecked")
	private T selected()
	{
		return (T) ((IStructuredSelection) vwrNames.getSelection()).getFirstElement();
	}

	/**
	 * Asks for a name, shown first with the given one (null for a new name).
	 * @return the name, or null when cancelled
	 */
	protected String askName(String name)
	{
		InputDialog dlg = new InputDialog(getShell(), getShell().getText(), Resources.getString("VNameList.lblName"),
				name, s -> s.trim().isEmpty() ? Resources.getString("VNameList.errEmpty") : null);
		return dlg.open() == Window.OK ? dlg.getValue().trim() : null;
	}

	/**
	 * Adds (a new id 0), renames or deletes the object and shows the list as saved.
	 */
	void save(T item, boolean delete)
	{
		VAddModDel.save(getShell(), this, this::refresh, p -> {
			if (delete)
				model.delete(item.getId());
			else if (item.getId() == 0)
				model.create(item);
			else
				model.modify(item);
		});
	}
}
