package eelk.koguja.view;

import eelk.koguja.Session;
import eelk.koguja.dao.TestLogin;
import eelk.koguja.util.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Base of the tests of editing views as admin: a shell for the views, a unique tag for names, so
 * the tests can run again on the same database, and the means to answer dialogs as they open.
 */
public abstract class ViewFixture {
  protected final String tag = "T" + System.nanoTime();
  protected final NullProgressMonitor monitor = new NullProgressMonitor();
  protected Shell shell;

  @BeforeEach
  public void setUp() throws Exception {
    Resources.loadResources();
    TestLogin.admin();
    shell = new Shell(Display.getDefault());
  }

  @AfterEach
  public void tearDown() throws Exception {
    shell.dispose();
    Session.rollback();
    Session.closeCurrent();
  }

  /** Hands the next shown dialog of the type to the answer, which must close it. */
  static void answer(Class<? extends Window> type, Consumer<Window> answer) {
    Display display = Display.getDefault();
    display.timerExec(50, new Runnable() {
      public void run() {
        for (Shell s : display.getShells()) {
          if (type.isInstance(s.getData()) && s.isVisible()) {
            answer.accept((Window) s.getData());
            return;
          }
        }
        display.timerExec(50, this);
      }
    });
  }

  /**
   * Closes each dialog of the type as it shows, after handing its shell to seen, until the
   * Runnable returned is stopped by Display.timerExec(-1, ...).
   */
  public static Runnable closeEach(Class<? extends Window> type, Consumer<Shell> seen) {
    Display display = Display.getDefault();
    Runnable closer = new Runnable() {
      public void run() {
        for (Shell s : display.getShells()) {
          if (type.isInstance(s.getData()) && s.isVisible()) {
            seen.accept(s);
            s.close();
          }
        }
        display.timerExec(50, this);
      }
    };
    display.timerExec(50, closer);
    return closer;
  }

  static void ok(Window w) {
    w.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
  }

  /** Presses the dialog's Cancel button, which closes it. */
  static void cancel(Window w) {
    for (Button b : find(w.getShell(), Button.class)) {
      if (Integer.valueOf(IDialogConstants.CANCEL_ID).equals(b.getData())) {
        b.notifyListeners(SWT.Selection, new Event());
        return;
      }
    }
  }

  static void press(Composite view, String key) {
    for (Button b : find(view, Button.class)) {
      if (b.getText().equals(Resources.getString(key))) b.notifyListeners(SWT.Selection, new Event());
    }
  }

  static Table table(Composite view) {
    return find(view, Table.class).get(0);
  }

  /** The control after the label with the key's text. */
  static Control labelled(Composite view, String key) {
    Control[] children = view.getChildren();
    for (int i = 0; i < children.length - 1; i++) {
      if (children[i] instanceof Label && ((Label) children[i]).getText().equals(Resources.getString(key)))
        return children[i + 1];
    }
    throw new AssertionError(key);
  }

  static <T extends Control> List<T> find(Composite parent, Class<T> type) {
    List<T> lst = new ArrayList<T>();
    for (Control c : parent.getChildren()) {
      if (type.isInstance(c)) lst.add(type.cast(c));
      if (c instanceof Composite) lst.addAll(find((Composite) c, type));
    }
    return lst;
  }
}
