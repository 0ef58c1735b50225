/*
 * Tests the search history kept in preferences. The first test writes a person search's history
 * with VSearchComposite.storeHistory to a file store, reads it into a new view with loadHistory,
 * and checks the order and the removal of duplicates. The second test checks that a VMain built
 * later reads the history stored by an earlier VMain through the shared Preferences store, then
 * resets the keys it wrote.
 */
package eelk.koguja.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import eelk.koguja.Session.SearchMode;
import eelk.koguja.preference.PreferenceStore;
import eelk.koguja.preference.Preferences;
import eelk.koguja.search.PersonExpression;
import eelk.koguja.util.Resources;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The search history is written to the preference store and read back, newest first.
 */
public class VSearchHistoryTest {

  /**
   * The expressions differ only in last name, so the history items can be told apart by that
   * field.
   */
  private static PersonExpression exp(String lastName) {
    PersonExpression e = new PersonExpression();
    e.lastName.setValue(lastName);
    return e;
  }

  @Test
  public void historyRoundTripThroughPreferenceFile(@TempDir Path dir) throws Exception {
    Resources.loadResources();
    Shell shell = new Shell(Display.getDefault());
    try {
      // The file is in JUnit's temporary directory, so the user's preferences are not touched.
      String file = new File(dir.toFile(), "preferences").getPath();
      VPersonSearchSimple search = new VPersonSearchSimple(shell);
      search.addHistoryItem(exp("Tamm"));
      search.addHistoryItem(exp("Kask"));
      // After the repeat of "Tamm" the history holds two items with Tamm first, so adding a repeat
      // moves it to the front rather than adding a third item.
      search.addHistoryItem(exp("Tamm"));
      PreferenceStore store = new PreferenceStore(file);
      VSearchComposite.storeHistory(store, search);
      store.save();

      // A second store on the same path has only what save wrote, so the check covers the file and
      // not the first store's memory.
      PreferenceStore next = new PreferenceStore(file);
      next.load();
      VPersonSearchSimple restored = new VPersonSearchSimple(shell);
      VSearchComposite.loadHistory(next, restored);
      List<PersonExpression> history = restored.getHistory();
      assertEquals(2, history.size());
      assertEquals("Tamm", history.get(0).lastName.getValue());
      assertEquals("Kask", history.get(1).lastName.getValue());

      // A history item loaded into the view gives the same expression again.
      restored.loadExp(history.get(1));
      PersonExpression again = restored.createExp();
      restored.fillExp(again);
      // Expressions are compared through encode, the same form the history is stored in.
      assertEquals(history.get(1).encode(), again.encode());
    } finally {
      shell.dispose();
    }
  }

  @Test
  public void mainViewStoresAndReadsItsHistory() {
    Resources.loadResources();
    Shell shell = new Shell(Display.getDefault());
    try {
      VMain first = new VMain(shell, 0);
      // A new VMain starts in person mode, so getCurrent is the person search and the casts hold.
      assertEquals(SearchMode.PERSON, first.getMode());
      @SuppressWarnings("unchecked")
      VSearch<PersonExpression> search = (VSearch<PersonExpression>) first.getSearchComposite().getCurrent();
      search.addHistoryItem(exp("Mets"));
      // Writes to the shared store, which the second VMain reads when it is built.
      first.getSearchComposite().storeSearchPrefs();

      VMain next = new VMain(shell, 0);
      @SuppressWarnings("unchecked")
      VSearch<PersonExpression> read = (VSearch<PersonExpression>) next.getSearchComposite().getCurrent();
      assertEquals("Mets", read.getHistory().get(0).lastName.getValue());
    } finally {
      shell.dispose();
      // The user's store keeps no trace of the test.
      Preferences.getStore().setValue(VSearchComposite.PREF_HISTORY + "person.count", 0);
      // Resetting only the count would leave the test's item stored under person.0.
      Preferences.getStore().setValue(VSearchComposite.PREF_HISTORY + "person.0", "");
    }
  }
}
