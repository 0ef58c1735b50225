package eelk.koguja.view;

import eelk.koguja.Session;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * The Add, Modify and Delete buttons of an administration list, which call their target, and the
 * save that the administration views share: their dialogs have no OK button, so each change is
 * committed at once.
 */
public class VAddModDel extends View
{
	private static final Logger logger = Logger.getLogger(VAddModDel.class);

	/**
	 * The list the buttons work on.
	 */
	public interface Target
	{
		void add();

		void modify();

		void delete();
	}

	/**
	 * A change to save.
	 */
	interface Change
	{
		void run(IProgressMonitor p) throws SQLException, ObjectNotFound;
	}

	private Target target;

	public VAddModDel(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected void initControls()
	{
		setLayout(new RowLayout());
		addButton(this, "VAddModDel.btnAdd", e -> target.add());
		addButton(this, "VAddModDel.btnModify", e -> target.modify());
		addButton(this, "VAddModDel.btnDelete", e -> target.delete());
	}

	/**
	 * Adds a push button with the key's text.
	 */
	static void addButton(Composite parent, String key, Listener listener)
	{
		Button btn = new Button(parent, SWT.PUSH);
		btn.setText(Resources.getString(key));
		btn.addListener(SWT.Selection, listener);
	}

	public void setTarget(Target target)
	{
		this.target = target;
	}

	/**
	 * Runs the change in a progress dialog and commits it (a failure is shown and rolled back),
	 * then loads the view again and shows it with refresh.
	 */
	static void save(Shell shell, ILoad view, Runnable refresh, Change change)
	{
		Operation.run(shell, true, p -> {
			p.beginTask(Resources.getMsgString("Save.Saving"), IProgressMonitor.UNKNOWN);
			try
			{
				change.run(p);
				Session.connection().commit();
			}
			catch (SQLException | ObjectNotFound e)
			{
				Session.rollback();
				SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Save"));
			}
			try
			{
				view.load(p);
			}
			catch (SQLException | ObjectNotFound e)
			{
				SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
			}
			p.done();
		});
		refresh.run();
	}
}
