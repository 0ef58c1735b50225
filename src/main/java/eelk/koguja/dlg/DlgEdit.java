package eelk.koguja.dlg;

import eelk.koguja.util.Resources;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A generic edit dialog.
 */
public abstract class DlgEdit extends OKCancelDialog {
    /**
     * Contruct the edit dialog.
     * 
     * @param parentShell
     */
    public DlgEdit(Shell parentShell) {
        super(parentShell);
    }


    /**
     * Contruct the edit dialog.
     * 
     * @param parent
     */
    public DlgEdit(IShellProvider parent) {
        super(parent);
    }


    /**
     * Create the dialog contents, labelling the OK button as "Save".
     * 
     * @param parent
     */
    public Control createContents(Composite parent) {
        Composite panel = (Composite) super.createContents(parent);

        // Buttons exist only after super.createContents. getButton returns null when no OK button
        // was created, for example by a subclass with its own button bar.
        Button btnOK = getButton(Dialog.OK);
        if (btnOK != null) {
            btnOK.setText(Resources.getGenString("Save"));
        }

        return panel;
    }

}
