package eelk.koguja.util;

import java.text.MessageFormat;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Static SWT helpers: message dialogs, clipboard operations and focus. The dialogs take full
 * bundle keys; their texts are MessageFormat patterns filled with the arguments.
 */
public final class GuiUtil {
  private static final Logger logger = Logger.getLogger(GuiUtil.class);

  /**
   * Operations on the focused text widget.
   */
  public static enum ClipboardOp { Copy, Cut, Paste, Clear, SelectAll }

  private GuiUtil() {
  }

  /**
   * @return the active window of the current thread's display, or null
   */
  public static Shell activeShell() {
    Display display = Display.getCurrent();
    return display == null ? null : display.getActiveShell();
  }

  /**
   * Shows the text of key, filled with args, with an OK button. A thread without a display (e.g. a
   * test) only logs the text.
   */
  public static void informationDialog(Shell parent, String key, Object... args) {
    if (Display.getCurrent() == null) {
      logger.info(text(key, args));
      return;
    }
    MessageDialog.openInformation(parent, Resources.getGenString("Information"), text(key, args));
  }

  /**
   * Asks the question of key, filled with args.
   * @return true for Yes
   */
  public static boolean confirmationDialog(Shell parent, String key, String... args) {
    return MessageDialog.openQuestion(parent, Resources.getGenString("Question"), text(key, (Object[]) args));
  }

  /**
   * Asks the question of key, filled with args, with the given button texts.
   * @return the index of the pressed button, or -1 when the dialog was closed otherwise
   */
  public static int confirmationDialog(Shell parent, String key, String[] buttons, int defaultIndex, Object... args) {
    MessageDialog dlg = new MessageDialog(parent, Resources.getGenString("Question"), null, text(key, args),
        MessageDialog.QUESTION, buttons, defaultIndex);
    return dlg.open();
  }

  /**
   * Shows the warning of key, filled with args, with Yes, No and Cancel (the default) buttons.
   * @return the answer; closing the dialog gives Cancel
   */
  public static MessageResult warningDialog(Shell parent, String key, Object... args) {
    String[] buttons = { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL };
    MessageDialog dlg = new MessageDialog(parent, Resources.getGenString("Warning"), null, text(key, args),
        MessageDialog.WARNING, buttons, 2);
    switch (dlg.open()) {
      case 0: return MessageResult.Yes;
      case 1: return MessageResult.No;
      default: return MessageResult.Cancel;
    }
  }

  /**
   * Applies the operation to the focused Text, Combo or StyledText widget; does nothing for other
   * widgets. Cut, Paste and Clear leave read-only widgets alone.
   */
  public static void doClipboardOp(ClipboardOp op) {
    Display display = Display.getCurrent();
    Control c = display == null ? null : display.getFocusControl();
    if (c instanceof Text) {
      Text t = (Text) c;
      switch (op) {
        case Copy: t.copy(); break;
        case Cut: if (t.getEditable()) t.cut(); break;
        case Paste: if (t.getEditable()) t.paste(); break;
        case Clear: if (t.getEditable()) t.insert(""); break;
        case SelectAll: t.selectAll(); break;
      }
    } else if (c instanceof StyledText) {
      StyledText t = (StyledText) c;
      switch (op) {
        case Copy: t.copy(); break;
        case Cut: if (t.getEditable()) t.cut(); break;
        case Paste: if (t.getEditable()) t.paste(); break;
        case Clear: if (t.getEditable()) t.insert(""); break;
        case SelectAll: t.selectAll(); break;
      }
    } else if (c instanceof Combo) {
      Combo t = (Combo) c;
      boolean editable = (t.getStyle() & SWT.READ_ONLY) == 0;
      switch (op) {
        case Copy: t.copy(); break;
        case Cut: if (editable) t.cut(); break;
        case Paste: if (editable) t.paste(); break;
        case Clear:
          if (editable) {
            Point sel = t.getSelection();
            String s = t.getText();
            t.setText(s.substring(0, sel.x) + s.substring(sel.y));
            t.setSelection(new Point(sel.x, sel.x));
          }
          break;
        case SelectAll: t.setSelection(new Point(0, t.getText().length())); break;
      }
    }
  }

  /**
   * Moves the focus to the first descendant of the composite that takes it.
   */
  public static void focusFirst(Composite composite) {
    if (composite == null || composite.isDisposed()) return;
    // Composite.setFocus gives the focus to the first child, depth first, that takes it.
    composite.setFocus();
  }

  /**
   * The text of the full key with {0}, {1}, ... filled from args.
   */
  private static String text(String key, Object... args) {
    return MessageFormat.format(Resources.getString(key), args);
  }
}
