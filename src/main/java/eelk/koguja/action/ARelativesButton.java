/*
 * Adds a toolbar action with a drop-down arrow for finding relatives at three depths. init builds
 * one AFindRelatives action for each level (1, 2 and 3) and installs MenuCreator. MenuCreator
 * rebuilds a popup menu each time the arrow is opened and stores each level's action as the data
 * of its menu item. Choosing an item reads that action back from the item and runs it, while a
 * click on the button itself runs the level-1 action.
 */
package eelk.koguja.action;

import eelk.koguja.dlg.DlgMain;
import eelk.koguja.util.ImageFactory;
import eelk.koguja.util.Resources;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ARelativesButton extends AAbstractAction {

	/**
	 * Popup built by MenuCreator and shared with this outer class; it is null before the first
	 * opening and after dispose.
	 */
	private Menu miPopup;
	private AFindRelatives actFindLevel1;
	private AFindRelatives actFindLevel2;
	private AFindRelatives actFindLevel3;
	
	public ARelativesButton(DlgMain dlgMain, String text) {
		// AS_DROP_DOWN_MENU makes the button show an arrow whose menu comes from the IMenuCreator
		// set in init.
		super(dlgMain, text, AAbstractAction.AS_DROP_DOWN_MENU);
		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.FINDRELATIVES));
		init();
	}

	private void init() {
		actFindLevel1 = new AFindRelatives(getMainDlg(), Resources.getString("MainToolbar.RelativesButton.Level1"), 1);
		actFindLevel2 = new AFindRelatives(getMainDlg(), Resources.getString("MainToolbar.RelativesButton.Level2"), 2);
		actFindLevel3 = new AFindRelatives(getMainDlg(), Resources.getString("MainToolbar.RelativesButton.Level3"), 3);
		setMenuCreator(new MenuCreator());
	}		

	@Override
	public void run() {
		// A plain click on the button, not on the arrow, does the same as choosing the first menu
		// entry.
		actFindLevel1.run();
	}

	private class MenuCreator implements IMenuCreator, SelectionListener {

		public void dispose() {
			if (miPopup != null) {
				miPopup.dispose();
				miPopup = null;
			}
		}

		public Menu getMenu(Control parent) {

			// Disposes the menu from the previous opening, so at most one popup is kept per
			// action.
			dispose();

			miPopup = new Menu(parent);

			MenuItem item;

			// Level1
			item = new MenuItem(miPopup, SWT.NONE);
			item.setText(Resources.getString("MainToolbar.RelativesButton.Level1"));
			item.setData(actFindLevel1);

			// Level2
			item = new MenuItem(miPopup, SWT.NONE);
			item.setText(Resources.getString("MainToolbar.RelativesButton.Level2"));
			item.setData(actFindLevel2);

			// Level3
			item = new MenuItem(miPopup, SWT.NONE);
			item.setText(Resources.getString("MainToolbar.RelativesButton.Level3"));
			item.setData(actFindLevel3);

			// Listeners are attached only after all three items exist, and widgetSelected depends
			// on each item's data being an Action.
			for (MenuItem mi : miPopup.getItems()) {
				mi.addSelectionListener(this);
			}

			return miPopup;
		}

		public Menu getMenu(Menu parent) {
			return null;
		}

		public void widgetSelected(SelectionEvent e) {
			if (e.getSource() instanceof MenuItem) {
				Action action = (Action)((MenuItem)e.getSource()).getData();
				action.run();
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
	}
	
}
