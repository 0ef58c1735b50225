/*
 * A drop-down New button. Clicking it creates a record of the type matching the main view's search
 * mode, and its arrow opens a popup listing all six record types. Both paths run the same six
 * new-record actions, which are created once in init() and kept in fields. The popup is rebuilt on
 * each request and the previous one disposed, so at most one popup exists at a time.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.util.ImageFactory;
import eelk.koguja.util.Resources;
import eelk.koguja.Session.SearchMode;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class AFileNew extends AAbstractAction {

	/**
	 * The popup built by the menu creator; null before the first request and after dispose.
	 */
	private Menu miPopup;

	private ANewPerson actNewPerson;
	private ANewBaptism actNewBaptism;
	private ANewConfirmation actNewConf;
	private ANewWedding actNewWed;
	private ANewFuneral actNewFuneral;
	private ANewDonation actNewDonation;

	public AFileNew(DlgMain dlgMain, String text) {
		// AS_DROP_DOWN_MENU gives the button an arrow whose menu comes from the creator set in
		// init().
		super(dlgMain, text, Action.AS_DROP_DOWN_MENU);
		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.NEW));
		init();
	}

	/**
	 * Dispatches to the action for the current search mode; a mode matching none of the six does
	 * nothing.
	 */
	public void run() {
		SearchMode mode = DlgMain.instance().getVMain().getMode();
		if (mode.equals(SearchMode.PERSON)) {
			actNewPerson.run();
		} else if (mode.equals(SearchMode.BAPTISM)) {
			actNewBaptism.run();
		} else if (mode.equals(SearchMode.CONFIRMATION)) {
			actNewConf.run();
		} else if (mode.equals(SearchMode.WEDDING)) {
			actNewWed.run();
		} else if (mode.equals(SearchMode.FUNERAL)) {
			actNewFuneral.run();
		} else if (mode.equals(SearchMode.DONATION)) {
			actNewDonation.run();
		}
	}

	/**
	 * Called from the constructor, so the six actions exist before run() or the popup can use
	 * them.
	 */
	private void init() {
		actNewPerson = new ANewPerson(getMainDlg(),
						Resources.getString("MainMenu.miFile.actFileNewPerson"));
		actNewBaptism = new ANewBaptism(getMainDlg(),
						Resources.getString("MainMenu.miFile.actFileNewBaptism"));
		actNewConf = new ANewConfirmation(getMainDlg(),
						Resources.getString("MainMenu.miFile.actFileNewConf"));
		actNewWed = new ANewWedding(getMainDlg(),
						Resources.getString("MainMenu.miFile.actFileNewWedding"));
		actNewFuneral = new ANewFuneral(getMainDlg(),
						Resources.getString("MainMenu.miFile.actFileNewFuneral"));
		actNewDonation = new ANewDonation(getMainDlg(),
						Resources.getString("MainMenu.miFile.actFileNewDonation"));

		setMenuCreator(new MenuCreator());
	}


	/**
	 * Builds the popup and also listens to its items, so choosing an item runs the action stored
	 * in that item's data.
	 */
	private class MenuCreator implements IMenuCreator, SelectionListener {

		public void dispose() {
			if (miPopup != null) {
				miPopup.dispose();
				miPopup = null;
			}
		}

		public Menu getMenu(Control parent) {
			// The old menu is disposed before a new one is built, so repeated openings leave no
			// stale menus behind.
			dispose();
			miPopup = new Menu(parent);

			MenuItem item = new MenuItem(miPopup, SWT.NONE);
			item.setText(Resources.getString("MainMenu.miFile.actFileNewPerson"));
			item.setData(actNewPerson);

			item = new MenuItem(miPopup, SWT.NONE);
			item.setText(Resources.getString("MainMenu.miFile.actFileNewBaptism"));
			item.setData(actNewBaptism);

			item = new MenuItem(miPopup, SWT.NONE);
			item.setText(Resources.getString("MainMenu.miFile.actFileNewConf"));
			item.setData(actNewConf);

			item = new MenuItem(miPopup, SWT.NONE);
			item.setText(Resources.getString("MainMenu.miFile.actFileNewWedding"));
			item.setData(actNewWed);

			item = new MenuItem(miPopup, SWT.NONE);
			item.setText(Resources.getString("MainMenu.miFile.actFileNewFuneral"));
			item.setData(actNewFuneral);

			item = new MenuItem(miPopup, SWT.NONE);
			item.setText(Resources.getString("MainMenu.miFile.actFileNewDonation"));
			item.setData(actNewDonation);

			for (MenuItem mi : miPopup.getItems()) {
				mi.addSelectionListener(this);
			}
			return miPopup;
		}

		/**
		 * Only the Control variant builds a menu; a cascading Menu parent gets null.
		 */
		public Menu getMenu(Menu parent) {
			return null;
		}

		/**
		 * Every item built in getMenu carries its action as data, which is why the cast to Action
		 * holds for them.
		 */
		public void widgetSelected(final SelectionEvent e) {
			if (e.getSource() instanceof MenuItem) {
				((Action) ((MenuItem) e.getSource()).getData()).run();
			}
		}

		public void widgetDefaultSelected(final SelectionEvent e) {
			widgetSelected(e);
		}
	}
}
