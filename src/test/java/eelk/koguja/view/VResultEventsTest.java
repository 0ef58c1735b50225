/*
 * Tests that a VPersonResult view follows the static person events of BusinessObjectEventFactory.
 * Before each test a fresh shell holds a view with two rows, persons 1 and 2, and only the first
 * has a street. Each test fires events and then reads the rows back through getResults. Because
 * the factory is static and every test builds a new view, each view must stop listening once its
 * shell is disposed.
 */
package eelk.koguja.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eelk.koguja.events.BusinessObjectEventFactory;
import eelk.koguja.model.DomAddress;
import eelk.koguja.model.DomGroup;
import eelk.koguja.model.DomPerson;
import eelk.koguja.search.PersonResult;
import eelk.koguja.search.Result;
import eelk.koguja.util.Resources;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The person result list follows the create, modify and delete events of persons, and only of
 * persons.
 */
public class VResultEventsTest {
  private Shell shell;
  private VPersonResult view;

  @BeforeEach
  public void setUp() {
    Resources.loadResources();
    shell = new Shell(Display.getDefault());
    view = new VPersonResult(shell);
    List<PersonResult> rows = new ArrayList<PersonResult>();
    rows.add(new PersonResult(person(1, "Tamm"), null));
    rows.add(new PersonResult(person(2, "Kask"), null));
    // Only row 1 gets a street, so modifiedPersonChangesInPlace can check that a modify event
    // leaves it alone.
    rows.get(0).street = "Pikk";
    // ClearExisting drops any earlier rows, so every test starts from exactly these two.
    view.setResults(rows, VResult.ResultMode.ClearExisting);
  }

  @AfterEach
  public void tearDown() {
    // Disposing the shell also disposes the view, so it leaves the listeners before the next test
    // adds its own view.
    shell.dispose();
  }

  private static DomPerson person(int id, String lastName) {
    DomPerson p = new DomPerson();
    p.setId(id);
    p.setLastName(lastName);
    return p;
  }

  /**
   * Searches the current rows by id and returns null when none matches, so a missing row fails the
   * test with a NullPointerException.
   */
  private PersonResult row(int id) {
    for (Result r : view.getResults())
      if (r.getId() == id) return (PersonResult) r;
    return null;
  }

  @Test
  public void createdPersonIsAddedOnce() {
    BusinessObjectEventFactory.notifyCreateListeners(person(3, "Saar"), (DomAddress) null);
    // The same id arrives twice, and the count of 3 shows that the second create adds no row.
    BusinessObjectEventFactory.notifyCreateListeners(person(3, "Saar"), (DomAddress) null);
    assertEquals(3, view.getResults().size());
    assertEquals("Saar", row(3).lastName);
  }

  @Test
  public void modifiedPersonChangesInPlace() {
    BusinessObjectEventFactory.notifyModifyListeners(person(1, "Tammik"));
    // Id 9 is not in the list, so this event must neither add a row nor change one.
    BusinessObjectEventFactory.notifyModifyListeners(person(9, "Elsewhere"));
    assertEquals(2, view.getResults().size());
    // The modified row keeps its place at the top of the list.
    assertEquals(1, view.getResults().get(0).getId());
    assertEquals("Tammik", row(1).lastName);
    // The modify event sends no address: the row keeps the one it showed.
    assertEquals("Pikk", row(1).street);
  }

  @Test
  public void deletedPersonLeavesOtherRecordsDoNot() {
    DomGroup group = new DomGroup();
    group.setId(1);
    // The group has id 1, the same as person 1, so that person staying in the list shows that
    // deletes also match on the type.
    BusinessObjectEventFactory.notifyDeleteListeners(group);
    // The person carries no name, so row 2 is found and removed by its id.
    BusinessObjectEventFactory.notifyDeleteListeners(person(2, null));
    assertEquals(1, view.getResults().size());
    assertEquals(1, view.getResults().get(0).getId());
  }

  @Test
  public void disposedViewNoLongerListens() {
    shell.dispose();
    // Would fail on the disposed table if the view were still registered.
    BusinessObjectEventFactory.notifyDeleteListeners(person(1, null));
    assertTrue(view.isDisposed());
  }

  @Test
  public void resultListsAreNeverNull() {
    // A null list is taken as empty.
    view.setResults(null, VResult.ResultMode.ClearExisting);
    assertTrue(view.getResults().isEmpty());
    assertTrue(view.getSelectedResults().isEmpty());
  }
}
