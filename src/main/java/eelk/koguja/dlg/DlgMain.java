/*
 * Builds the program's main window as a single instance. The constructor creates the shared
 * actions, then asks ApplicationWindow for a menu bar, a tool bar and a status line, whose
 * managers come from createMenuManager and createToolBarManager. open creates the shell, fixes its
 * size and posts fireLogin to the UI thread, then blocks in the event loop until the window
 * closes. fireLogin repeats SeqLogin until it completes with a session, then sets the title from
 * Session.current() and loads that congregation's groups into VMain under a progress monitor.
 * Closing the shell from outside is routed to the exit action.
 */
package eelk.koguja.dlg;

import eelk.koguja.Session;
import eelk.koguja.action.AActiNavi;
import eelk.koguja.action.AActiPreview;
import eelk.koguja.action.AActiResult;
import eelk.koguja.action.AActiSearch;
import eelk.koguja.action.AAdminAccessPersons;
import eelk.koguja.action.AAdminConnection;
import eelk.koguja.action.AAdminCongregations;
import eelk.koguja.action.AAdminDonationTypes;
import eelk.koguja.action.AAdminDonationUses;
import eelk.koguja.action.AAdminGroupNames;
import eelk.koguja.action.AAdminGroups;
import eelk.koguja.action.AAdminPersonsExtraInfo;
import eelk.koguja.action.AAdminRoles;
import eelk.koguja.action.AAdminUsers;
import eelk.koguja.action.AClosePreviewTab;
import eelk.koguja.action.ACreateFamily;
import eelk.koguja.action.AEditClear;
import eelk.koguja.action.AEditCopy;
import eelk.koguja.action.AEditCut;
import eelk.koguja.action.AEditMerge;
import eelk.koguja.action.AEditPaste;
import eelk.koguja.action.AEditRemoveSelected;
import eelk.koguja.action.AEditSelectAll;
import eelk.koguja.action.AEstRelationship;
import eelk.koguja.action.AFileDelete;
import eelk.koguja.action.AFileExit;
import eelk.koguja.action.AFileExport;
import eelk.koguja.action.AFileLogout;
import eelk.koguja.action.AFileModify;
import eelk.koguja.action.AFileNew;
import eelk.koguja.action.AFileView;
import eelk.koguja.action.AFindRelatives;
import eelk.koguja.action.AGroupMembers;
import eelk.koguja.action.AHelpAbout;
import eelk.koguja.action.AHelpContents;
import eelk.koguja.action.ANaviBaptism;
import eelk.koguja.action.ANaviConfirmation;
import eelk.koguja.action.ANaviDonation;
import eelk.koguja.action.ANaviFuneral;
import eelk.koguja.action.ANaviPerson;
import eelk.koguja.action.ANaviWedding;
import eelk.koguja.action.ANewBaptism;
import eelk.koguja.action.ANewConfirmation;
import eelk.koguja.action.ANewDonation;
import eelk.koguja.action.ANewFuneral;
import eelk.koguja.action.ANewPerson;
import eelk.koguja.action.ANewWedding;
import eelk.koguja.action.ARelativesButton;
import eelk.koguja.action.AReportAddressLabels;
import eelk.koguja.action.AReportBaptismDetails;
import eelk.koguja.action.AReportBaptismList;
import eelk.koguja.action.AReportConfirmationDetails;
import eelk.koguja.action.AReportConfirmationList;
import eelk.koguja.action.AReportDonationDetails;
import eelk.koguja.action.AReportDonationINF4;
import eelk.koguja.action.AReportDonationList;
import eelk.koguja.action.AReportDonationListWithDetails;
import eelk.koguja.action.AReportDonationStatistics;
import eelk.koguja.action.AReportFuneralDetails;
import eelk.koguja.action.AReportFuneralList;
import eelk.koguja.action.AReportMembersByAge;
import eelk.koguja.action.AReportMembersByYear;
import eelk.koguja.action.AReportPersonContactsList;
import eelk.koguja.action.AReportPersonContactsListWide;
import eelk.koguja.action.AReportPersonDetails;
import eelk.koguja.action.AReportPersonList;
import eelk.koguja.action.AReportPersonNamesList;
import eelk.koguja.action.AReportPersonStatement;
import eelk.koguja.action.AReportSendMail;
import eelk.koguja.action.AReportWeddingDetails;
import eelk.koguja.action.AReportWeddingList;
import eelk.koguja.dao.MGroupSwt;
import eelk.koguja.seq.SeqLogin;
import eelk.koguja.seq.SeqLogout;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VMain;

import java.sql.SQLException;
import java.text.MessageFormat;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The main window: menu bar, tool bar, the main view and the status line. The login runs when
 * the window opens; closing the window logs out as File > Exit does.
 */
public class DlgMain extends ApplicationWindow {
  /**
   * Used by loadGroups to report a failed group load.
   */
  private static final Logger logger = Logger.getLogger(DlgMain.class);
  /**
   * The initial shell size in pixels is applied in open, after create has built the contents.
   */
  private static final int WIDTH = 1024;
  private static final int HEIGHT = 740;

  /**
   * Set only by instance() and never cleared in this class, so every call after the first returns
   * the same window object.
   */
  private static DlgMain instance;

  /**
   * Kept after the window has closed, so the shutdown can still reach it.
   */
  private VMain vMain;

  /**
   * Kept between logins, because SeqLogin keeps its login dialog.
   */
  private SeqLogin seqLogin;

  /*
   * Actions shared by the menu and the tool bar, or run by the window itself.
   */
  private AFileExit actFileExit;
  /**
   * The cut, copy and paste actions are added to both the Edit menu and the tool bar, so they are
   * built once and kept.
   */
  private AEditCut actEditCut;
  private AEditCopy actEditCopy;
  private AEditPaste actEditPaste;
  private AFileView actFileView;
  private ANewPerson actNewPerson;
  private AFileNew actFileNew;
  private AFileModify actFileModify;
  /**
   * These three appear in both the Person menu and the tool bar.
   */
  private AEstRelationship actEstRelationship;
  private ACreateFamily actCreateFamily;
  private AGroupMembers actGroupMembers;

  /**
   * There is no parent shell, so this is a top-level window. createActions has to run first,
   * because addMenuBar and addToolBar build their managers at once, and those managers add the
   * action fields.
   */
  private DlgMain() {
    super(null);
    // With blocking on, open runs the event loop and returns only after the window has closed.
    setBlockOnOpen(true);
    createActions();
    addMenuBar();
    addToolBar(SWT.FLAT);
    addStatusLine();
  }

  /**
   * The main window, created on the first call.
   */
  public static DlgMain instance() {
    // The first call builds the window with all its actions and managers; the shell itself is made
    // later, by open.
    if (instance == null) {
      instance = new DlgMain();
    }
    return instance;
  }

  /**
   * Opens the window, runs the login in it and returns when the window has closed.
   */
  @Override
  public int open() {
    // create builds the shell and calls createContents, so vMain exists before the login is
    // posted. super.open then finds the shell and does not build it again.
    create();
    // The shell is resized while its contents are built, and Window then keeps that size instead
    // of an initial size, so the size is set here.
    getShell().setSize(WIDTH, HEIGHT);
    // The login is posted instead of called, so it runs from the event loop that super.open
    // starts, with the main window already shown behind the login dialog.
    getShell().getDisplay().asyncExec(new Runnable() {
      public void run() {
        fireLogin();
      }
    });
    return super.open();
  }

  public VMain getVMain() {
    return vMain;
  }

  private void createActions() {
    // Each label is looked up by its menu key. The menu and the tool bar show the same action
    // object, so their texts and enabled states stay the same.
    actFileExit = new AFileExit(this, Resources.getString("MainMenu.miFile.actFileExit"));
    actEditCut = new AEditCut(Resources.getString("MainMenu.miEdit.actEditCut"));
    actEditCopy = new AEditCopy(Resources.getString("MainMenu.miEdit.actEditCopy"));
    actEditPaste = new AEditPaste(Resources.getString("MainMenu.miEdit.actEditPaste"));
    actFileView = new AFileView(this, Resources.getString("MainMenu.miFile.actFileView"));
    actNewPerson = new ANewPerson(this, Resources.getString("MainMenu.miFile.actFileNewPerson"));
    actFileNew = new AFileNew(this, Resources.getString("MainMenu.miFile.actFileNew"));
    actFileModify = new AFileModify(this, Resources.getString("MainMenu.miFile.actFileModify"));
    actEstRelationship = new AEstRelationship(this, Resources.getString("MainMenu.miPerson.actEstRelationship"));
    actCreateFamily = new ACreateFamily(this, Resources.getString("MainMenu.miPerson.actCreateFamily"));
    actGroupMembers = new AGroupMembers(this, Resources.getString("MainMenu.miPerson.actGroupMembers"));
  }

  /**
   * Adds a menu titled by the text of the key to the given menu.
   */
  private static MenuManager addMenu(MenuManager parent, String key) {
    // The submenu is titled by the resource text of the key and added at the end of the parent, so
    // the order of calls is the order shown.
    MenuManager menu = new MenuManager(Resources.getString(key));
    parent.add(menu);
    return menu;
  }

  @Override
  protected MenuManager createMenuManager() {
    // The top-level menus are added in display order first; their items are filled in below.
    MenuManager bar = new MenuManager();
    MenuManager file = addMenu(bar, "MainMenu.miFile");
    MenuManager edit = addMenu(bar, "MainMenu.miEdit");
    MenuManager navi = addMenu(bar, "MainMenu.miNavi");
    MenuManager person = addMenu(bar, "MainMenu.miPerson");
    MenuManager report = addMenu(bar, "MainMenu.miReport");
    MenuManager admin = addMenu(bar, "MainMenu.miAdmin");
    MenuManager help = addMenu(bar, "MainMenu.miHelp");

    // File
    MenuManager fileNew = addMenu(file, "MainMenu.miFile.miNew");
    // The New submenu holds actNewPerson, while the tool bar uses actFileNew instead.
    fileNew.add(actNewPerson);
    fileNew.add(new ANewBaptism(this, Resources.getString("MainMenu.miFile.actFileNewBaptism")));
    fileNew.add(new ANewConfirmation(this, Resources.getString("MainMenu.miFile.actFileNewConf")));
    fileNew.add(new ANewWedding(this, Resources.getString("MainMenu.miFile.actFileNewWedding")));
    fileNew.add(new ANewFuneral(this, Resources.getString("MainMenu.miFile.actFileNewFuneral")));
    fileNew.add(new ANewDonation(this, Resources.getString("MainMenu.miFile.actFileNewDonation")));
    file.add(actFileModify);
    file.add(actFileView);
    file.add(new AFileDelete(this, Resources.getString("MainMenu.miFile.actFileDelete")));
    file.add(new AFileExport(this, Resources.getString("MainMenu.miFile.actFileExport")));
    file.add(new Separator());
    // Logout and Exit sit after a separator, at the end of the File menu.
    file.add(new AFileLogout(this, Resources.getString("MainMenu.miFile.actFileLogout")));
    file.add(actFileExit);

    // Edit
    edit.add(actEditCut);
    edit.add(actEditCopy);
    edit.add(actEditPaste);
    edit.add(new AEditClear(Resources.getString("MainMenu.miEdit.actEditClear")));
    edit.add(new AEditSelectAll(Resources.getString("MainMenu.miEdit.actEditSelectAll")));
    edit.add(new Separator());
    edit.add(new AEditRemoveSelected(this, Resources.getString("MainMenu.miEdit.actEditRemoveSelected")));
    edit.add(new AEditMerge(this, Resources.getString("MainMenu.miEdit.actEditMerge")));

    // Navigation: search modes, then focus and preview tabs
    navi.add(new ANaviPerson(this, Resources.getString("MainMenu.miNavi.actNaviPerson")));
    navi.add(new ANaviBaptism(this, Resources.getString("MainMenu.miNavi.actNaviBaptism")));
    navi.add(new ANaviConfirmation(this, Resources.getString("MainMenu.miNavi.actNaviConfirmation")));
    navi.add(new ANaviWedding(this, Resources.getString("MainMenu.miNavi.actNaviWedding")));
    navi.add(new ANaviFuneral(this, Resources.getString("MainMenu.miNavi.actNaviFuneral")));
    navi.add(new ANaviDonation(this, Resources.getString("MainMenu.miNavi.actNaviDonation")));
    navi.add(new Separator());
    navi.add(new AActiNavi(this, Resources.getString("MainMenu.miNavi.actActiNavi")));
    navi.add(new AActiSearch(this, Resources.getString("MainMenu.miNavi.actActiSearch")));
    navi.add(new AActiResult(this, Resources.getString("MainMenu.miNavi.actActiResult")));
    navi.add(new AActiPreview(this, Resources.getString("MainMenu.miNavi.actActiPreview")));
    navi.add(new AClosePreviewTab(this, Resources.getString("MainMenu.miNavi.actClosePreviewTab")));

    // Person
    person.add(actEstRelationship);
    person.add(actCreateFamily);
    person.add(new Separator());
    // There is one item per relatives level, 1 to 3. The label key is built from the level; for
    // example, level 2 gives "MainToolbar.RelativesButton.Level2".
    for (int level = 1; level <= 3; level++) {
      person.add(new AFindRelatives(this, Resources.getString("MainToolbar.RelativesButton.Level" + level), level));
    }
    person.add(new Separator());
    person.add(actGroupMembers);
    person.add(new AAdminAccessPersons(this, Resources.getString("MainMenu.miPerson.actAdminAccessPersons")));

    // Reports
    report.add(new AReportPersonList(this, Resources.getString("MainMenu.miReport.actReportPersonList")));
    report.add(new AReportPersonNamesList(this, Resources.getString("MainMenu.miReport.actReportPersonNamesList")));
    report.add(new AReportPersonDetails(this, Resources.getString("MainMenu.miReport.actReportPersonDetails")));
    report.add(new AReportPersonStatement(this, Resources.getString("MainMenu.miReport.actReportPersonStatement")));
    report.add(new AReportPersonContactsList(this, Resources.getString("MainMenu.miReport.actReportPersonContactsList")));
    report.add(new AReportPersonContactsListWide(this, Resources.getString("MainMenu.miReport.actReportPersonContactsListWide")));
    // The same report class is added twice. The boolean is true for the by-address labels item and
    // false for the by-name one.
    report.add(new AReportAddressLabels(this, Resources.getString("MainMenu.miReport.actReportAddressLabelsByAddress"), true));
    report.add(new AReportAddressLabels(this, Resources.getString("MainMenu.miReport.actReportAddressLabelsByName"), false));
    report.add(new AReportSendMail(this, Resources.getString("MainMenu.miReport.actReportSendMail")));
    report.add(new Separator());
    report.add(new AReportMembersByAge(this, Resources.getString("MainMenu.miReport.actReportMembersByAge")));
    report.add(new AReportMembersByYear(this, Resources.getString("MainMenu.miReport.actReportMembersByYear")));
    report.add(new Separator());
    report.add(new AReportBaptismList(this, Resources.getString("MainMenu.miReport.actReportBaptismList")));
    report.add(new AReportBaptismDetails(this, Resources.getString("MainMenu.miReport.actReportBaptismDetails")));
    report.add(new AReportConfirmationList(this, Resources.getString("MainMenu.miReport.actReportConfirmationList")));
    report.add(new AReportConfirmationDetails(this, Resources.getString("MainMenu.miReport.actReportConfirmationDetails")));
    report.add(new AReportWeddingList(this, Resources.getString("MainMenu.miReport.actReportWeddingList")));
    report.add(new AReportWeddingDetails(this, Resources.getString("MainMenu.miReport.actReportWeddingDetails")));
    report.add(new AReportFuneralList(this, Resources.getString("MainMenu.miReport.actReportFuneralList")));
    report.add(new AReportFuneralDetails(this, Resources.getString("MainMenu.miReport.actReportFuneralDetails")));
    report.add(new Separator());
    report.add(new AReportDonationDetails(this, Resources.getString("MainMenu.miReport.actReportDonationDetails")));
    report.add(new AReportDonationList(this, Resources.getString("MainMenu.miReport.actReportDonationList")));
    report.add(new AReportDonationListWithDetails(this, Resources.getString("MainMenu.miReport.actReportDonationListWithDetails")));
    report.add(new AReportDonationStatistics(this, Resources.getString("MainMenu.miReport.actReportDonationStatistics")));
    report.add(new AReportDonationINF4(this, Resources.getString("MainMenu.miReport.actReportDonationINF4")));

    // Admin
    admin.add(new AAdminConnection(this, Resources.getString("MainMenu.miAdmin.actAdminConnection")));
    admin.add(new Separator());
    admin.add(new AAdminUsers(this, Resources.getString("MainMenu.miAdmin.actAdminUsers")));
    admin.add(new AAdminRoles(this, Resources.getString("MainMenu.miAdmin.actAdminRoles")));
    admin.add(new AAdminCongregations(this, Resources.getString("MainMenu.miAdmin.actAdminCongregations")));
    admin.add(new AAdminGroups(this, Resources.getString("MainMenu.miAdmin.actAdminGroups")));
    admin.add(new AAdminGroupNames(this, Resources.getString("MainMenu.miAdmin.actAdminGroupNames")));
    admin.add(new AAdminPersonsExtraInfo(this, Resources.getString("MainMenu.miAdmin.actAdminPersonsExtraInfo")));
    admin.add(new AAdminDonationTypes(this, Resources.getString("MainMenu.miAdmin.actAdminDonationTypes")));
    admin.add(new AAdminDonationUses(this, Resources.getString("MainMenu.miAdmin.actAdminDonationUses")));

    // Help
    help.add(new AHelpContents(this, Resources.getString("MainMenu.miHelp.actHelpContents")));
    help.add(new AHelpAbout(this, Resources.getString("MainMenu.miHelp.actHelpAbout")));

    return bar;
  }

  @Override
  protected ToolBarManager createToolBarManager(int style) {
    // The style is the one passed to addToolBar in the constructor, SWT.FLAT.
    ToolBarManager toolBar = new ToolBarManager(style);
    toolBar.add(actFileNew);
    toolBar.add(actFileModify);
    toolBar.add(new Separator());
    toolBar.add(actEditCut);
    toolBar.add(actEditCopy);
    toolBar.add(actEditPaste);
    toolBar.add(new Separator());
    toolBar.add(actFileView);
    toolBar.add(new Separator());
    toolBar.add(actEstRelationship);
    toolBar.add(actCreateFamily);
    // ARelativesButton is only on the tool bar; the menu offers the same three levels as separate
    // AFindRelatives items.
    toolBar.add(new ARelativesButton(this, Resources.getString("MainToolbar.RelativesButton")));
    toolBar.add(actGroupMembers);
    return toolBar;
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    // Before login Session.current() is null, so this gives the plain title. updateTitle sets the
    // full one after login.
    shell.setText(title());
  }

  @Override
  protected Control createContents(Composite parent) {
    // vMain is returned as the whole contents; loadGroups, getVMain and the shutdown reach it
    // through this field.
    vMain = new VMain(parent, SWT.NONE);
    return vMain;
  }

  /**
   * The window's close button ends the program as File > Exit does.
   */
  @Override
  protected void handleShellCloseEvent() {
    // Only a user close of the shell comes here. close() called in code disposes the shell without
    // this handler.
    actFileExit.run();
  }

  /**
   * Shows the message on the status line. It may be called from any thread.
   */
  public void setStatusLineMessage(final String msg) {
    // getShell is null before create, and the shell is disposed after close. The message is
    // dropped in both cases.
    final Shell shell = getShell();
    if (shell == null || shell.isDisposed()) {
      return;
    }
    Display display = shell.getDisplay();
    // On the UI thread the status is set at once. From any other thread it is posted, and the
    // shell is checked again, because it may be disposed before the runnable runs.
    if (display.getThread() == Thread.currentThread()) {
      setStatus(msg);
    } else {
      display.asyncExec(new Runnable() {
        public void run() {
          if (!shell.isDisposed()) {
            setStatus(msg);
          }
        }
      });
    }
  }

  /**
   * Shows the user and the congregation of the current session in the window title.
   */
  public void updateTitle() {
    // The title is skipped once the shell is gone, so this may be called after the window has
    // closed.
    Shell shell = getShell();
    if (shell != null && !shell.isDisposed()) {
      shell.setText(title());
    }
  }

  /**
   * With user "anna" and congregation "Tartu", the DlgMain.Title pattern receives them as {0} and
   * {1}. With no session or no congregation, the untitled "DlgMain" text is used.
   */
  private static String title() {
    Session session = Session.current();
    if (session == null || session.getCongregation() == null) {
      return Resources.getString("DlgMain");
    }
    return MessageFormat.format(Resources.getString("DlgMain.Title"), session.getUsername(),
      session.getCongregation().getName());
  }

  /**
   * Runs the login until a session with a congregation is open. A cancelled congregation choice
   * logs out and asks again; a cancelled login closes the window, which ends the program.
   */
  public void fireLogin() {
    // The login sequence is created on the first login, when getShell is no longer null, and is
    // reused by every later login.
    if (seqLogin == null) {
      seqLogin = new SeqLogin(getShell());
    }
    // Each pass ends in one of four ways. A session with SeqCompleted leaves the loop. A session
    // without it is logged out and the loop asks again. No session with SeqCancelled closes the
    // window. Any other result repeats the loop.
    while (true) {
      Sequence.SeqResult result = Sequence.execSequence(seqLogin);
      if (Session.current() != null) {
        if (result == Sequence.SeqResult.SeqCompleted) {
          break;
        }
        // The session opened, but no congregation was chosen.
        Sequence.execSequence(new SeqLogout(getShell(), false));
      } else if (result == Sequence.SeqResult.SeqCancelled) {
        // close disposes the shell without handleShellCloseEvent, so the exit action does not run
        // here. The blocked open in the caller then returns.
        close();
        return;
      }
      // Otherwise the configuration button was used, and the login asks again.
    }
    // This is reached only after SeqCompleted with a session, so Session.current() is non-null
    // when loadGroups reads it.
    updateTitle();
    loadGroups();
  }

  /**
   * Fills the group filter of the search with the groups of the session's congregation.
   */
  private void loadGroups() {
    // The id is read once before the runnable, so the runnable uses the congregation that was
    // current when the load started.
    final int congregationId = Session.current().getCongregation().getId();
    IRunnableWithProgress r = new IRunnableWithProgress() {
      public void run(IProgressMonitor monitor) {
        monitor.beginTask(Resources.getString("Msg.LoadingGroups"), IProgressMonitor.UNKNOWN);
        try {
          // If listGroups throws, setGroups is never reached and the view keeps its previous
          // groups.
          vMain.setGroups(MGroupSwt.listGroups(congregationId));
          // The commit ends the read's transaction. On failure the rollback below does so instead,
          // before the error is shown.
          Session.connection().commit();
          monitor.done();
          // The view is refreshed only after a successful load; the error path does not refresh
          // it.
          vMain.refresh();
        } catch (SQLException e) {
          monitor.done();
          Session.rollback();
          SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
        }
      }
    };
    // The runnable handles its own SQLException, so this call gives no result; the outcome shows
    // only in vMain and in the error report.
    Operation.run(getShell(), true, r);
  }
}
