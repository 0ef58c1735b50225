/*
 * Tests the event and donation pages and their dialogs, run as admin. A page is loaded and shown
 * with show(), filled through the text widget next to a label key, and saved through collect, save
 * and commit. Dialogs the pages open are answered ahead of time with answer: person tables are
 * chosen by last and first name, and buttons are pressed by their text. Two tests run the funeral
 * sequence and the baptism dialog themselves, so that the save, comment, warning and cancel paths
 * go through the dialogs' own buttons.
 */
package eelk.koguja.view;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.Session;
import eelk.koguja.dao.MBaptism;
import eelk.koguja.dao.MDonation;
import eelk.koguja.dao.MFuneral;
import eelk.koguja.dao.MParticipant;
import eelk.koguja.dao.MPerson;
import eelk.koguja.dao.MWedding;
import eelk.koguja.dlg.DlgBaptismEdit;
import eelk.koguja.dlg.DlgComment;
import eelk.koguja.dlg.DlgFuneralEdit;
import eelk.koguja.dlg.DlgSelectOfficiant;
import eelk.koguja.dlg.DlgSelectPerson;
import eelk.koguja.model.DomBaptism;
import eelk.koguja.model.DomConfirmation;
import eelk.koguja.model.DomDonation;
import eelk.koguja.model.DomFuneral;
import eelk.koguja.model.DomParticipant;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomWedding;
import eelk.koguja.report.DlgReportPreview;
import eelk.koguja.seq.SeqModifyFuneral;
import eelk.koguja.seq.Sequence;
import eelk.koguja.util.Resources;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * Editing baptisms, confirmations, weddings, funerals and donations as admin, through the pages'
 * load, collect and save and the dialogs' save, whose dialogs are answered as they open. Names
 * carry a unique tag, so the tests can run again on the same database.
 */
public class VRecordEditTest extends ViewFixture {

  @Test
  public void baptismWithOfficiantAndParticipantIsSavedAndModifiedWithComment() throws Exception {
    DomPerson child = person("Peeter", 0), godparent = person("Liis", 1), pastor = person("Jaan", 0);
    // Calls modify_user on the admin user, passing the pastor's id as the fourth argument and
    // keeping the other arguments as stored.
    PreparedStatement ps = Session.prepareStatement(
        "SELECT modify_user(id, NULL, congregation_id, ?, is_superuser) FROM users WHERE username = 'admin'");
    ps.setInt(1, pastor.getId());
    ps.execute();
    Session.connection().commit();

    // The flag is true for this baptism page, and false for the confirmation page made in a later
    // test.
    VBaptismEdit<DomBaptism> view = new VBaptismEdit<DomBaptism>(shell, true);
    view.setBaptizedPersonId(child.getId());
    show(view);
    text(view, "VEventEdit.lblDocNr", "B-" + tag);
    // A time typed as "11:30" is read back below as "11:30:00".
    text(view, "VEventEdit.lblStart", "11:30");
    // The officiant dialog picks the pastor by name and is confirmed. Each answer is set before
    // the press that opens its dialog.
    answer(DlgSelectOfficiant.class, w -> {
      choose(w, pastor);
      ok(w);
    });
    press(view, "VEventEdit.btnOfficiant");
    answer(DlgSelectPerson.class, w -> {
      choose(w, godparent);
      ok(w);
    });
    press(view, "VEventEdit.btnParticipant");
    // A new record asks for no modification comment.
    assertFalse(view.askCommentOnSave());
    save(view);

    int id = view.getBaptism().getId();
    DomBaptism read = MBaptism.instance().get(id);
    assertEquals(Integer.valueOf(child.getId()), read.getPersonId());
    assertEquals("11:30:00", read.getEventStart().toString());
    // The officiant comes first with the pastor's person id; the participant second, named first
    // name then last name.
    List<DomParticipant> parts = MParticipant.listParticipants("baptism", id);
    assertEquals(2, parts.size());
    assertEquals(Integer.valueOf(pastor.getId()), parts.get(0).getPersonId());
    assertEquals("Liis Saar" + tag, parts.get(1).getName());

    // Unchanged, no comment is asked; a change asks for one, which is saved.
    view = new VBaptismEdit<DomBaptism>(shell, true);
    view.setObjectID(id);
    show(view);
    assertTrue(view.collect());
    // Reloaded and unchanged, no comment is asked; adding an end time makes it ask for one.
    assertFalse(view.askCommentOnSave());
    text(view, "VEventEdit.lblEnd", "12:00");
    assertTrue(view.collect());
    assertTrue(view.askCommentOnSave());
    view.getBaptism().setModifiedComment("End added");
    save(view);
    assertEquals("End added", MBaptism.instance().get(id).getModifiedComment());
    assertEquals("12:00:00", MBaptism.instance().get(id).getEventEnd().toString());
  }

  @Test
  public void eventWithoutItsPersonIsRefused() throws Exception {
    // A confirmation page (flag false) with no person. collect refuses it and shows a message
    // dialog.
    VBaptismEdit<DomConfirmation> confirmation = new VBaptismEdit<DomConfirmation>(shell, false);
    show(confirmation);
    answer(MessageDialog.class, ViewFixture::ok);
    assertFalse(confirmation.collect());

    // A wedding page with neither groom nor bride is refused the same way.
    VWeddingEdit wedding = new VWeddingEdit(shell);
    show(wedding);
    answer(MessageDialog.class, ViewFixture::ok);
    assertFalse(wedding.collect());

    // One of groom and bride is enough.
    wedding = new VWeddingEdit(shell);
    wedding.setGroomId(person("Mart", 0).getId());
    show(wedding);
    assertTrue(wedding.collect());
  }

  @Test
  public void weddingAndFuneralAreSavedWithTheirPersons() throws Exception {
    DomPerson groom = person("Mart", 0), bride = person("Mari", 1);
    VWeddingEdit wedding = new VWeddingEdit(shell);
    wedding.setGroomId(groom.getId());
    wedding.setBrideId(bride.getId());
    show(wedding);
    // Dates are typed in dd.MM.yyyy form.
    text(wedding, "VEventEdit.lblEventDate", "20.06.2026");
    text(wedding, "VWeddingEdit.lblCertNo", "C-" + tag);
    save(wedding);
    DomWedding w = MWedding.instance().get(wedding.getWedding().getId());
    assertEquals(Integer.valueOf(bride.getId()), w.getBrideId());
    // The stored wedding also gives the groom's first name, read from his person.
    assertEquals("Mart", w.getGroomFirstName());
    assertEquals("C-" + tag, w.getCertNo());

    VFuneralEdit funeral = new VFuneralEdit(shell);
    funeral.setBuriedPersonId(groom.getId());
    show(funeral);
    text(funeral, "VFuneralEdit.lblDeathDate", "25.11.2026");
    save(funeral);
    DomFuneral f = MFuneral.instance().get(funeral.getFuneral().getId());
    assertEquals(Integer.valueOf(groom.getId()), f.getPersonId());
    assertEquals(Date.valueOf("2026-11-25"), f.getDeathDate());
  }

  @Test
  public void funeralReportAfterAnEarlierSaveWaitsForTheChangeToBeSaved() throws Exception {
    DomFuneral f = new DomFuneral();
    f.setPersonId(person("Olev", 0).getId());
    // A funeral made directly through the model, with a person only. The sequence then modifies
    // it.
    MFuneral.instance().create(f);
    Session.connection().commit();
    SeqModifyFuneral seq = new SeqModifyFuneral(shell);
    seq.setObjectId(f.getId());
    answer(DlgFuneralEdit.class, w -> {
      text(((DlgFuneralEdit) w).getView(), "VEventEdit.lblDocNr", "F1");
      // This is a modification, so Save asks for a comment. Its answer is registered before the
      // Save click.
      answer(DlgComment.class, ViewFixture::ok);
      click(w, Resources.getGenString("Save"));
    });
    // The sequence completes, and F1 is stored.
    assertEquals(Sequence.SeqResult.SeqCompleted, Sequence.execSequence(seq));

    // Reopened and changed again, the report is refused the save: no report, the dialog stays.
    List<String> previews = new ArrayList<String>();
    answer(DlgFuneralEdit.class, w -> {
      text(((DlgFuneralEdit) w).getView(), "VEventEdit.lblDocNr", "F2");
      // The question that the report button raises on unsaved changes is answered No, so nothing
      // is saved and no report runs.
      answer(MessageDialog.class, m -> click(m, IDialogConstants.NO_LABEL));
      // Collects the title of any report preview that opens and closes it.
      Runnable closePreview = closeEach(DlgReportPreview.class, s -> previews.add(s.getText()));
      click(w, Resources.getString("DlgFuneralEdit.btnReport"));
      // timerExec with a negative delay cancels any pending timed run of closePreview.
      Display.getDefault().timerExec(-1, closePreview);
      click(w, Resources.getGenString("Cancel"));
    });
    // Cancel ends the sequence as cancelled, no preview opened, and the stored number is still F1.
    assertEquals(Sequence.SeqResult.SeqCancelled, Sequence.execSequence(seq));
    assertEquals(List.of(), previews);
    assertEquals("F1", MFuneral.instance().get(f.getId()).getDocNr());
  }

  @Test
  public void donationFromAPersonIsSavedAndModifiedWithComment() throws Exception {
    DomPerson donor = person("Mari", 1);
    VDonationEdit view = new VDonationEdit(shell);
    view.setDonatingPersonId(donor.getId());
    show(view);
    // A comma decimal, "25,50", is read as 25.50.
    text(view, "VDonationEdit.lblAmount", "25,50");
    text(view, "VDonationEdit.lblDate", "10.12.2026");
    save(view);
    DomDonation d = MDonation.instance().get(view.getDonation().getId());
    assertEquals(Integer.valueOf(donor.getId()), d.getPersonId());
    assertEquals(new BigDecimal("25.50"), d.getAmount());
    // A new donation is booked to the session's congregation.
    assertEquals(Session.congregation().getId(), view.getDonationCong().getId());

    view = new VDonationEdit(shell);
    view.setObjectID(d.getId());
    show(view);
    // A non-numeric amount is refused with a message dialog.
    text(view, "VDonationEdit.lblAmount", "x");
    answer(MessageDialog.class, ViewFixture::ok);
    assertFalse(view.collect());
    // "30" is stored as 30.00. The change asks for a comment, which is then saved.
    text(view, "VDonationEdit.lblAmount", "30");
    assertTrue(view.collect());
    assertTrue(view.askCommentOnSave());
    view.getDonation().setModifiedComment("Corrected");
    save(view);
    assertEquals(new BigDecimal("30.00"), MDonation.instance().get(d.getId()).getAmount());
    assertEquals("Corrected", MDonation.instance().get(d.getId()).getModifiedComment());
  }

  @Test
  public void saveOverAnotherUsersChangeAsksSaveSkipOrCancel() throws Exception {
    DomBaptism b = new DomBaptism();
    b.setPersonId(person("Peeter", 0).getId());
    b.setDocNr("B-" + tag);
    // Created straight through the model and committed, so the dialog loads a stored baptism.
    MBaptism.instance().create(b);
    Session.connection().commit();

    // No: the other change stays and the dialog closes; Yes: this one is saved over it.
    assertEquals("other", editAfterOtherChange(b.getId(), IDialogConstants.NO_LABEL));
    assertEquals("mine", editAfterOtherChange(b.getId(), IDialogConstants.YES_LABEL));
  }

  //////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Opens the baptism's dialog, where the document number is made "mine" while another session
   * makes it "other", and saves with a comment; the warning is answered with the button.
   * @return the document number then in the database
   */
  private String editAfterOtherChange(int id, String answerLabel) throws Exception {
    DlgBaptismEdit dlg = new DlgBaptismEdit(shell);
    // create() builds the dialog, so its view exists before the object id is set. open() then
    // shows it and runs the answer.
    dlg.create();
    dlg.getView().setObjectID(id);
    answer(DlgBaptismEdit.class, w -> {
      try {
        // Changes and commits the number through the model while the dialog is open, so the
        // dialog's copy is out of date at save.
        DomBaptism other = MBaptism.instance().get(id);
        other.setDocNr("other");
        MBaptism.instance().modify(other);
        Session.connection().commit();
      } catch (Exception e) {
        // Wraps the checked exception, since the answer's lambda cannot throw it.
        throw new AssertionError(e);
      }
      text(dlg.getView(), "VEventEdit.lblDocNr", "mine");
      answer(DlgComment.class, ViewFixture::ok);
      // The warning about the other change is answered with the given button. The comment dialog
      // is answered before it.
      answer(MessageDialog.class, m -> click(m, answerLabel));
      click(w, Resources.getGenString("Save"));
    });
    // Both answers still end the dialog with OK.
    assertEquals(Window.OK, dlg.open());
    return MBaptism.instance().get(id).getDocNr();
  }

  private DomPerson person(String firstName, int sex) throws Exception {
    DomPerson p = new DomPerson();
    p.setFirstName(firstName);
    p.setLastName("Saar" + tag);
    p.setSex(sex);
    MPerson.instance().create(p);
    // The tag in the last name lets choose() find the person and keeps reruns apart.
    return p;
  }

  private void show(VRecordEdit<?> view) throws Exception {
    view.load(monitor);
    view.refresh();
  }

  private void save(VRecordEdit<?> view) throws Exception {
    assertTrue(view.collect());
    // collect must succeed before save, and the commit makes the result visible to the model reads
    // that follow.
    view.save(monitor);
    Session.connection().commit();
  }

  private static void text(VRecordEdit<?> view, String labelKey, String text) {
    ((Text) labelled(view, labelKey)).setText(text);
  }

  /** Presses the dialog's button with the text. */
  private static void click(Window w, String text) {
    // Takes the first button with exactly this text. get() fails the test if there is none.
    find(w.getShell(), Button.class).stream().filter(b -> b.getText().equals(text)).findFirst().get()
        .notifyListeners(SWT.Selection, new Event());
  }

  /** Chooses the person in the selection dialog's list. */
  private static void choose(Window w, DomPerson p) {
    Table table = find(w.getShell(), Table.class).get(0);
    for (int i = 0; i < table.getItemCount(); i++) {
      // Column 0 holds the last name and column 1 the first name. Each matching row is selected
      // and its Selection event fired, so the last match stays selected.
      if (table.getItem(i).getText(0).equals(p.getLastName()) && table.getItem(i).getText(1).equals(p.getFirstName())) {
        table.setSelection(i);
        table.notifyListeners(SWT.Selection, new Event());
      }
    }
  }
}
