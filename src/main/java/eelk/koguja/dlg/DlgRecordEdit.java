package eelk.koguja.dlg;

import eelk.koguja.Session;
import eelk.koguja.model.BusinessObject;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.preference.IPreferenceStore;
import eelk.koguja.preference.Preferences;
import eelk.koguja.search.Result;
import eelk.koguja.seq.SeqCanSave;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.ISave;
import eelk.koguja.view.VRecordEdit;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Base of the dialogs that edit a baptism, a confirmation, a wedding or a donation, written like
 * DlgFuneralEdit: Save, Report and Cancel; a change comment for an update that changed the record;
 * the kind's can-save check before an update; the shell's size and location kept in the
 * preferences. The title is the text of the dialog's class name, the report button's that of
 * "&lt;class name&gt;.btnReport".
 */
public abstract class DlgRecordEdit<V extends VRecordEdit<D>, D extends BusinessObject> extends DlgEdit
{
	private static final Logger logger = Logger.getLogger(DlgRecordEdit.class);
	private static final int MIN_WIDTH = 650;
	private static final int MIN_HEIGHT = 600;

	/** Prefix of the preference keys of the size and location, e.g. "baptism_edit". */
	private final String prefs;

	/** Set inside the load and save runnables and read after Operation.run returns. */
	private boolean loadSucceeded;
	private boolean saveSucceeded;

	private V view;

	protected DlgRecordEdit(Shell parentShell, String prefs)
	{
		super(parentShell);
		this.prefs = prefs;
	}

	protected DlgRecordEdit(IShellProvider parent, String prefs)
	{
		super(parent);
		this.prefs = prefs;
	}

	public V getView()
	{
		return view;
	}

	protected abstract V createView(Composite parent);

	protected abstract SeqCanSave<D> createCanSave();

	/**
	 * Runs the kind's details report of the saved record, in the main window's shell (this dialog
	 * may be closed).
	 */
	protected abstract void runReport(D record);

	/**
	 * The record as the one result row that the report takes.
	 */
	protected static List<Result> results(Result row)
	{
		List<Result> lst = new ArrayList<Result>();
		lst.add(row);
		return lst;
	}

	@Override
	public int open()
	{
		// The view must exist for load; after a close it is disposed and a new shell is built. If
		// load fails, the dialog is not shown.
		if(getView() == null || getView().isDisposed()) create();
		return load() ? super.open() : Window.CANCEL;
	}

	@Override
	public Control createContents(Composite parent)
	{
		Composite panel = (Composite)super.createContents(parent);
		getShell().setText(Resources.getString(getClass().getSimpleName()));
		getShell().setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
		IPreferenceStore store = Preferences.getStore();
		if(store.contains(prefs + ".width") && store.contains(prefs + ".height"))
			getShell().setSize(store.getInt(prefs + ".width"), store.getInt(prefs + ".height"));
		if(store.contains(prefs + ".x") && store.contains(prefs + ".y"))
			getShell().setLocation(store.getInt(prefs + ".x"), store.getInt(prefs + ".y"));
		return panel;
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite panel = (Composite)super.createDialogArea(parent);
		view = createView(panel);
		view.setLayoutData(new GridData(GridData.FILL_BOTH));
		return panel;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		createButton(parent, IDialogConstants.OK_ID, Resources.getGenString("Save"), false);
		createButton(parent, IDialogConstants.YES_ID, Resources.getString(getClass().getSimpleName() + ".btnReport"), false);
		createButton(parent, IDialogConstants.CANCEL_ID, Resources.getGenString("Cancel"), false);
	}

	@Override
	protected void savePreferences()
	{
		super.savePreferences();
		IPreferenceStore store = Preferences.getStore();
		store.setValue(prefs + ".width", getShell().getSize().x);
		store.setValue(prefs + ".height", getShell().getSize().y);
		store.setValue(prefs + ".x", getShell().getLocation().x);
		store.setValue(prefs + ".y", getShell().getLocation().y);
	}

	/**
	 * The report button saves the record when it is new or changed and the user agrees, then runs
	 * the report of the saved record.
	 */
	@Override
	protected void buttonPressed(int buttonId)
	{
		super.buttonPressed(buttonId);
		if(buttonId != IDialogConstants.YES_ID || !view.collect()) return;
		saveSucceeded = false;
		boolean nochanges = false;
		if(view.getMode() == ISave.SaveMode.SaveAdd || view.askCommentOnSave())
		{
			if(GuiUtil.confirmationDialog(getShell(), "Msg.Confirm.Save")) okPressed();
		}
		else
		{
			super.okPressed();
			nochanges = true;
		}
		if(saveSucceeded || nochanges) runReport(view.getRecord());
	}

	/**
	 * Saves the record, after asking for the change comment of an update that changed it.
	 */
	@Override
	protected void okPressed()
	{
		if(!view.collect()) return;
		if(view.askCommentOnSave())
		{
			DlgComment dlg = new DlgComment(this);
			// A cancelled comment keeps this dialog open and saves nothing.
			if(dlg.open() != Window.OK) return;
			view.getRecord().setModifiedComment(dlg.getCommentText());
		}
		if(save()) super.okPressed();
	}

	private boolean load()
	{
		loadSucceeded = false;
		Operation.run(getShell(), true, monitor -> {
			try
			{
				view.load(monitor);
				// The commit ends the read transaction.
				Session.connection().commit();
				loadSucceeded = true;
			}
			catch(SQLException ex)
			{
				monitor.done();
				Session.rollback();
				SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Load"));
			}
			catch(ObjectNotFound ex)
			{
				monitor.done();
				Session.rollback();
				SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("ObjectNotFound"));
			}
		});
		view.refresh();
		return loadSucceeded;
	}

	/**
	 * Saves the record; an update after the can-save check, whose Skip closes the dialog without
	 * saving.
	 * @return whether the dialog may close
	 */
	private boolean save()
	{
		if(view.getMode() == ISave.SaveMode.SaveUpdate)
		{
			SeqCanSave<D> seqCanSave = createCanSave();
			seqCanSave.setObject(view.getRecord());
			Sequence.execSequence(seqCanSave);
			if(seqCanSave.getSaveAction() != SeqCanSave.SaveAction.Save)
				return seqCanSave.getSaveAction() == SeqCanSave.SaveAction.Skip;
		}
		saveSucceeded = false;
		Operation.run(getShell(), true, monitor -> {
			try
			{
				saveSucceeded = view.save(monitor);
				Session.connection().commit();
			}
			catch(SQLException ex)
			{
				monitor.done();
				Session.rollback();
				SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Save"));
				saveSucceeded = false;
			}
		});
		return saveSucceeded;
	}
}
