/*
 * Tests the person page and the address models behind it, run as admin. Each test opens a fresh
 * VPersonEdit through open(), sets fields on the page's person or on its widgets, and saves
 * through collect, save and commit; results are then read back through the models. Dialog answers
 * are registered with answer before the button press or save that opens them. Some tests skip the
 * view and call MPersonAddress or SeqRemoveAddress directly.
 */
package eelk.koguja.view;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.Session;
import eelk.koguja.dao.MAddress;
import eelk.koguja.dao.MAttribute;
import eelk.koguja.dao.MBaptism;
import eelk.koguja.dao.MCitizenship;
import eelk.koguja.dao.MNationality;
import eelk.koguja.dao.MPerson;
import eelk.koguja.dao.MPersonAddress;
import eelk.koguja.dao.MRelationship;
import eelk.koguja.dao.MReligion;
import eelk.koguja.dlg.DlgAddressEdit;
import eelk.koguja.dlg.DlgModifyAddress;
import eelk.koguja.dlg.DlgRemoveAddress;
import eelk.koguja.dlg.DlgSelectAddress;
import eelk.koguja.dlg.DlgSelectEvent;
import eelk.koguja.dlg.DlgSetValidityPeriodAddress;
import eelk.koguja.model.DomAddress;
import eelk.koguja.model.DomAttribute;
import eelk.koguja.model.DomBaptism;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomPersonAddress;
import eelk.koguja.model.DomRelationship;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.seq.SeqRemoveAddress;
import eelk.koguja.seq.Sequence;
import eelk.koguja.seq.Sequence.SeqResult;
import eelk.koguja.util.Util;

import java.sql.Date;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * Person editing through VPersonEdit as admin: the view's buttons run the address and event
 * sequences, whose dialogs are answered as they open. Names carry a unique tag, so the tests can
 * run again on the same database.
 */
public class VPersonEditTest extends ViewFixture {

  @Test
  public void newPersonWithEveryFieldAndTwoAddressesIsSaved() throws Exception {
    // A null id opens the page for a new person, in SaveAdd mode.
    VPersonEdit view = open(null);
    assertEquals(ISave.SaveMode.SaveAdd, view.getMode());
    DomPerson p = view.getPerson();
    p.setLastName("Saar" + tag);
    p.setFirstName("Mari");
    p.setMaidenName("Kask");
    p.setCode("49001011234");
    p.setSex(1);
    p.setMaritalStatus(1);
    p.setBirthDate(Date.valueOf("1990-01-01"));
    p.setBirthDateFuzzyEnd(Date.valueOf("1990-01-31"));
    p.setBirthPlace("Tartu");
    p.setProfession("Teacher");
    p.setDeathDate(Date.valueOf("2060-02-02"));
    p.setDeathDateFuzzyEnd(Date.valueOf("2060-02-03"));
    p.setPhone("5551234");
    p.setEmail("mari@example.org");
    p.setNationalityId(MNationality.listNationalities().get(0).getId());
    p.setReligionId(MReligion.listNamesOfReligions().get(0).getId());
    p.setMembercard("MC-17");
    p.setBook("B2");
    p.setPage("44");
    p.setComment("All fields");
    // Shows the person's fields in the widgets. collect reads the widgets back, so values set only
    // on the person would be lost without this.
    view.refresh();
    ((Combo) labelled(view, "VPersonEdit.lblCitizenship")).select(1);
    for (String street : new String[] {"Pikk", "Lai"}) {
      // The answer is registered before each press. It fills the address edit dialog with this
      // street and confirms, so Pikk becomes row 0 and Lai row 1.
      answer(DlgAddressEdit.class, w -> {
        VAddressEdit v = ((DlgAddressEdit) w).getView();
        v.setAddress(new DomAddress(street, "3", "51004", "Tartu", null, "Eesti", null, null));
        v.refresh();
        ok(w);
      });
      press(view, "VPersonEdit.btnNewAddress");
    }
    // Gives row 1 (Lai) both a start and an end date. The end date is checked below on
    // links.get(1).
    validity(view, 1, "2020-06-01", "2030-12-31");

    save(view);
    DomPerson read = MPerson.instance().get(p.getId());
    assertEquals("Mari", read.getFirstName());
    assertEquals(Date.valueOf("1990-01-31"), read.getBirthDateFuzzyEnd());
    assertEquals(Date.valueOf("2060-02-03"), read.getDeathDateFuzzyEnd());
    // Read as an Integer because the stored marital status can be null.
    assertEquals(Integer.valueOf(1), read.getMaritalStatus());
    assertEquals(p.getReligionId(), read.getReligionId());
    assertEquals("44", read.getPage());
    assertEquals(Integer.valueOf(MCitizenship.listCitizenships().get(0).getId()),
        MPerson.instance().getCitizenshipId(p.getId()));
    List<DomPersonAddress> links = MPerson.getPersonAddresses(p.getId());
    assertEquals(2, links.size());
    assertEquals(Date.valueOf("2030-12-31"), links.get(1).getValidTo());
    // The address valid from a date is the newest one.
    assertEquals("Lai", MPerson.instance().getPersonsActiveAddress(p.getId()).getStreet());

    // Read again, every field comes back as saved.
    VPersonEdit again = open(p.getId());
    assertEquals(ISave.SaveMode.SaveUpdate, again.getMode());
    // Reloading and collecting at once proves the round trip: every widget reads back what was
    // saved, so hasChanged stays false.
    assertTrue(again.collect());
    assertFalse(again.hasChanged());
  }

  @Test
  public void emptyNameOrSexIsRefused() throws Exception {
    VPersonEdit view = open(null);
    view.getPerson().setFirstName("Mari");
    view.refresh();
    // Registered before collect because the refusal opens a message dialog.
    answer(MessageDialog.class, ViewFixture::ok);
    assertFalse(view.collect());
    // The empty last name is refused, and the person's last name stays null.
    assertNull(view.getPerson().getLastName());

    // Create family, merge and the wedding search read the sex as always set.
    view.getPerson().setLastName("Saar" + tag);
    view.refresh();
    // Now only the sex is missing, and that alone is refused.
    answer(MessageDialog.class, ViewFixture::ok);
    assertFalse(view.collect());
    assertNull(view.getPerson().getSex());
  }

  @Test
  public void attributesAreTickedSavedAndReadAgain() throws Exception {
    // Three attributes whose names are unique through the tag, so a rerun creates new ones.
    int[] ids = new int[3];
    for (int i = 0; i < ids.length; i++) {
      DomAttribute a = new DomAttribute();
      a.setName("Attr" + i + tag);
      ids[i] = MAttribute.instance().create(a);
    }
    // Commits the attributes so the person page loads them as check boxes.
    Session.connection().commit();
    int id = person("Mari");
    VPersonEdit view = open(id);
    // Ticks the first and third attributes. They are read back in that order.
    tick(view, ids[0], ids[2]);
    save(view);
    assertEquals(List.of(ids[0], ids[2]), attributeIds(id));

    view = open(id);
    // The reloaded page shows exactly the two saved attributes as selected.
    assertEquals(2, find(view, Button.class).stream().filter(Button::getSelection).count());
    // tick also clears the other boxes, so this swaps the two saved attributes for the middle one.
    // The save then replaces the whole set.
    tick(view, ids[1]);
    assertTrue(view.collect());
    assertTrue(view.hasChanged());
    save(view);
    assertEquals(List.of(ids[1]), attributeIds(id));
  }

  @Test
  public void duplicateIsFoundByNamesAndBirthDate() throws Exception {
    DomPerson p = new DomPerson();
    p.setFirstName("Mari");
    p.setLastName("Saar" + tag);
    p.setBirthDate(Date.valueOf("1990-01-01"));
    MPerson.instance().create(p);
    Session.connection().commit();
    MPerson m = MPerson.instance();
    // The first name "MARI" below is upper case while the saved one is "Mari", so a match shows
    // that the comparison ignores case.
    String last = ("saar" + tag).toLowerCase();
    assertEquals(List.of(Session.congregation().getName()),
        m.getDuplicatePersonsCongregations("MARI", last, Date.valueOf("1990-01-01"), 0));
    // Passing the person's own id leaves it out, and with it the only match.
    assertTrue(m.getDuplicatePersonsCongregations("Mari", last, Date.valueOf("1990-01-01"), p.getId()).isEmpty());
    // A birth date one day off gives no match.
    assertTrue(m.getDuplicatePersonsCongregations("Mari", last, Date.valueOf("1990-01-02"), 0).isEmpty());
  }

  @Test
  public void relativesAddressIsCopiedChangedForThisPersonGivenValidityAndRemoved() throws Exception {
    int father = person("Jaan");
    DomAddress home = new DomAddress("Kesk", "5", "61501", "Elva", null, "Eesti", null, null);
    MAddress.instance().create(home);
    MPersonAddress.instance().create(new DomPersonAddress(father, home));
    int mari = person("Mari");
    DomRelationship r = new DomRelationship();
    r.setPerson1Id(mari);
    r.setPerson2Id(father);
    // Mari is person1 and her father person2, with type 1, so the relative address button can
    // offer the father's address.
    r.setTypeId(1);
    MRelationship.instance().set(r);
    Session.connection().commit();

    VPersonEdit view = open(mari);
    // Confirms the address that the select dialog offers. The saved link then points to the
    // father's address id itself.
    answer(DlgSelectAddress.class, ViewFixture::ok);
    press(view, "VPersonEdit.btnRelativeAddress");
    save(view);
    assertEquals(home.getId(), MPerson.getPersonAddresses(mari).get(0).getAddressId());

    // Changed for Mari only: she gets a new address, her father keeps his.
    view = open(mari);
    table(view).select(0);
    answer(DlgModifyAddress.class, w -> {
      // Keeps only the radio buttons. The second one is selected and its Selection event fired, so
      // the dialog sees the choice.
      List<Button> radios = find(w.getShell(), Button.class);
      radios.removeIf(b -> (b.getStyle() & SWT.RADIO) == 0);
      radios.get(1).setSelection(true);
      radios.get(1).notifyListeners(SWT.Selection, new Event());
      ok(w);
    });
    answer(DlgAddressEdit.class, w -> {
      ((Text) labelled(((DlgAddressEdit) w).getView(), "VAddressEdit.lblHouse")).setText("7a");
      ok(w);
    });
    press(view, "VPersonEdit.btnModifyAddress");
    // An empty end date gives the link a start date and no end.
    validity(view, 0, "2024-01-01", "");
    save(view);
    // The father's address keeps house 5, while Mari's single link now points to a new address
    // with 7a.
    assertEquals("5", MAddress.instance().get(home.getId()).getHouse());
    List<DomPersonAddress> links = MPerson.getPersonAddresses(mari);
    assertEquals(1, links.size());
    assertEquals("7a", MAddress.instance().get(links.get(0).getAddressId()).getHouse());
    assertEquals(Date.valueOf("2024-01-01"), links.get(0).getValidFrom());

    view = open(mari);
    table(view).select(0);
    // Removes Mari's only link. No dialog answer is registered for this press.
    press(view, "VPersonEdit.btnRemoveAddress");
    save(view);
    assertTrue(MPerson.getPersonAddresses(mari).isEmpty());
    // The father's link is untouched by Mari's removal.
    assertEquals(1, MPerson.getPersonAddresses(father).size());
  }

  @Test
  public void baptismDateFindsOrCreatesTheBaptism() throws Exception {
    // A date derived from nanoTime, so a rerun is unlikely to meet a baptism on the same date.
    Date found = Date.valueOf(LocalDate.of(1800, 1, 1).plusDays(System.nanoTime() % 50000));
    DomBaptism b = new DomBaptism();
    // State 1 and no person: a baptism the date search can find and give to the new person.
    b.setState(1);
    b.setEventDate(found);
    MBaptism.instance().create(b);
    Session.connection().commit();

    VPersonEdit view = baptized(found);
    // The baptism found by date now belongs to the new person.
    assertEquals(Integer.valueOf(view.getPerson().getId()), MBaptism.instance().get(b.getId()).getPersonId());

    // No baptism is on the next day, so saving creates one with that date and state 2.
    Date none = Date.valueOf(found.toLocalDate().plusDays(1));
    view = baptized(none);
    DomBaptism created = MBaptism.getBaptismForPerson(view.getPerson().getId());
    assertNotEquals(b.getId(), created.getId());
    assertEquals(none, created.getEventDate());
    assertEquals(Integer.valueOf(2), created.getState());
  }

  @Test
  public void validityOrRemovalForAllPersonsOnAnAddressReachesEach() throws Exception {
    // Anna has her own address and the shared one; Jaan has only the shared one.
    int anna = person("Anna"), jaan = person("Jaan");
    DomAddress shared = new DomAddress("Pikk", "1", null, "Tartu", null, null, null, null);
    DomAddress own = new DomAddress("Lai", "2", null, "Tartu", null, null, null, null);
    // Own is created first, so its id and its link to Anna come before the shared one's.
    for (DomAddress a : new DomAddress[] {own, shared}) MAddress.instance().create(a);
    MPersonAddress.instance().create(new DomPersonAddress(anna, own));
    MPersonAddress.instance().create(new DomPersonAddress(anna, shared));
    MPersonAddress.instance().create(new DomPersonAddress(jaan, shared));
    // With no dates set, Anna's active address is the shared one, linked after her own.
    assertEquals("Pikk", MPerson.instance().getPersonsActiveAddress(anna).getStreet());

    Date yesterday = Date.valueOf(LocalDate.now().minusDays(1));
    // Sets the dates on every person's link to the shared address. An end of yesterday means the
    // link is no longer active today.
    MPersonAddress.instance().modifyAll(shared.getId(), Date.valueOf("2010-01-01"), yesterday);
    for (int id : new int[] {anna, jaan}) {
      DomPersonAddress link = MPerson.getPersonAddresses(id).stream()
          .filter(a -> a.getAddressId() == shared.getId()).findFirst().get();
      assertEquals(yesterday, link.getValidTo());
    }
    // Anna falls back to her own address; Jaan has no active address at all.
    assertEquals("Lai", MPerson.instance().getPersonsActiveAddress(anna).getStreet());
    assertNull(MPerson.instance().getPersonsActiveAddress(jaan));

    // The same run removes first for all persons, then from the one person using the address.
    SeqRemoveAddress seq = new SeqRemoveAddress(shell);
    seq.setAddress(shared);
    answer(DlgRemoveAddress.class, ViewFixture::ok);
    assertEquals(SeqResult.SeqCompleted, Sequence.execSequence(seq));
    // Removing the shared address deletes the address record itself, so get throws ObjectNotFound.
    assertThrows(ObjectNotFound.class, () -> MAddress.instance().get(shared.getId()));
    seq.setAddress(own);
    assertEquals(SeqResult.SeqCompleted, Sequence.execSequence(seq));
    // The own address, used by Anna alone, remains as an address record after the sequence
    // completes.
    assertEquals("Lai", MAddress.instance().get(own.getId()).getStreet());
  }

  //////////////////////////////////////////////////////////////////////////////////////////////////

  /** A page of the person (null: a new one), loaded and shown. */
  private VPersonEdit open(Integer personId) throws Exception {
    VPersonEdit view = new VPersonEdit(shell);
    // A null id means a new person, and a real id loads that person on load().
    view.setObjectID(personId);
    view.load(monitor);
    view.refresh();
    return view;
  }

  private void save(VPersonEdit view) throws Exception {
    assertTrue(view.collect());
    view.save(monitor);
    // Commits after each save, so the next page, the model reads and later runs see the data.
    Session.connection().commit();
  }

  private int person(String firstName) throws Exception {
    DomPerson p = new DomPerson();
    p.setFirstName(firstName);
    p.setLastName("Saar" + tag);
    p.setSex(1);
    // Returns the id that create gives, with the tag on the last name and sex 1.
    return MPerson.instance().create(p);
  }

  /** A new person baptized on the date, saved with the baptism that the search gave. */
  private VPersonEdit baptized(Date date) throws Exception {
    VPersonEdit view = open(null);
    view.getPerson().setLastName("Tamm" + tag);
    view.getPerson().setFirstName("Peeter");
    view.getPerson().setSex(0);
    view.refresh();
    ((Text) labelled(view, "VPersonEdit.lblBaptism")).setText(Util.dateToStr(date));
    answer(DlgSelectEvent.class, ViewFixture::ok);
    save(view);
    return view;
  }

  /** Ticks the attributes of these ids in the person page, and no others. */
  private static void tick(VPersonEdit view, Integer... ids) {
    for (Button b : find(view, Button.class))
      if ((b.getStyle() & SWT.CHECK) != 0) b.setSelection(List.of(ids).contains(b.getData()));
  }

  private static List<Integer> attributeIds(int personId) throws Exception {
    // Attribute ids in the order MPerson.getAttributes returns them.
    return MPerson.getAttributes(personId).stream().map(DomAttribute::getId).collect(Collectors.toList());
  }

  /** Gives the address in the row the validity dates (dd.MM.yyyy text, "" for none). */
  private void validity(VPersonEdit view, int row, String from, String to) {
    table(view).select(row);
    answer(DlgSetValidityPeriodAddress.class, w -> {
      VSetValidityPeriodAddress v = ((DlgSetValidityPeriodAddress) w).getView();
      // The dates are parsed by Date.valueOf, so they take the yyyy-MM-dd form, for example
      // "2024-01-01".
      v.setValidFrom(Date.valueOf(from));
      v.setValidTo(to.isEmpty() ? null : Date.valueOf(to));
      v.refresh();
      ok(w);
    });
    press(view, "VPersonEdit.btnValidity");
  }
}
