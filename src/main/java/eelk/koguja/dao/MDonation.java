package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomDonation;
import eelk.koguja.model.DomDonationWithTypeName;
import eelk.koguja.model.DomNamedObject;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.DonationExpression;
import eelk.koguja.search.DonationHistoryResult;
import eelk.koguja.search.DonationResult;
import eelk.koguja.util.Util;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Donations of the congregations in which the logged-in user has a right. Reads go through the
 * views v_my_donations and v_my_donations_history (the versions that changes and deletions
 * replaced), writes through the functions create_donation, modify_donation and delete_donation.
 */
public class MDonation extends Model<DomDonation, DonationExpression, DonationResult> {

  private static MDonation theInstance;

  private MDonation() {
  }

  public static MDonation instance() {
    if (theInstance == null) {
      theInstance = new MDonation();
    }
    return theInstance;
  }

  /**
   * @return the year before the current one, the year the INF4 file declares
   */
  public static String getLastYear() throws SQLException {
    PreparedStatement ps = Session.prepareStatement("SELECT extract(year FROM current_date)::integer - 1");
    ResultSet rs = ps.executeQuery();
    rs.next();
    String year = String.valueOf(rs.getInt(1));
    rs.close();
    ps.close();
    return year;
  }

  /**
   * The person's donations with their type names, oldest first.
   */
  public static List<DomDonationWithTypeName> listMyDonations(int personId) throws SQLException {
    return list("SELECT * FROM v_my_donations WHERE person_id = ? ORDER BY donation_date, id", personId);
  }

  /**
   * The earlier versions of the donation, oldest first.
   */
  public static List<DomDonationWithTypeName> listHistory(int donationId) throws SQLException {
    return list("SELECT * FROM v_my_donations_history WHERE id = ? ORDER BY history_id", donationId);
  }

  /**
   * The earlier version of a donation that has the history id.
   */
  public static DomDonationWithTypeName getHistory(int historyId) throws SQLException, ObjectNotFound {
    return one("SELECT * FROM v_my_donations_history WHERE history_id = ?", historyId);
  }

  /**
   * The donations, with their type names, of the query of one id parameter.
   */
  private static List<DomDonationWithTypeName> list(String sql, int id) throws SQLException {
    PreparedStatement ps = Session.prepareStatement(sql);
    ps.setInt(1, id);
    ResultSet rs = ps.executeQuery();
    List<DomDonationWithTypeName> lst = new ArrayList<DomDonationWithTypeName>();
    while (rs.next()) {
      lst.add(new DomDonationWithTypeName(rs));
    }
    rs.close();
    ps.close();
    return lst;
  }

  /**
   * @return the first donation of the query of one id parameter
   * @throws ObjectNotFound when there is none
   */
  private static DomDonationWithTypeName one(String sql, int id) throws SQLException, ObjectNotFound {
    List<DomDonationWithTypeName> lst = list(sql, id);
    if (lst.isEmpty()) {
      throw new ObjectNotFound(id);
    }
    return lst.get(0);
  }

  /**
   * The lines of the INF4 file: for each person who donated to the congregation in the year of
   * getLastYear(), one donation holding the person's code, names and the sum of the year.
   */
  public static List<DomDonation> listINF4ReportDonations(int congregationId) throws SQLException {
    Set<String> cols = Util.createStringSet("person_id", "code", "lastname", "firstname", "amount");
    PreparedStatement ps = Session.prepareStatement(
        "SELECT person_id, code, lastname, firstname, sum(amount) AS amount FROM v_my_donations"
        + " WHERE congregation_id = ? AND person_id IS NOT NULL"
        + " AND extract(year FROM donation_date) = extract(year FROM current_date) - 1"
        + " GROUP BY person_id, code, lastname, firstname ORDER BY lastname, firstname, person_id");
    ps.setInt(1, congregationId);
    ResultSet rs = ps.executeQuery();
    List<DomDonation> lst = new ArrayList<DomDonation>();
    while (rs.next()) {
      lst.add(new DomDonation(rs, cols));
    }
    rs.close();
    ps.close();
    return lst;
  }

  /**
   * The donation types (table donation_types), or the current congregation's intended uses
   * (donation_intended_uses), by name.
   */
  public static <D extends DomNamedObject> List<D> listNames(String table, Supplier<D> factory)
      throws SQLException {
    EventSql q = new EventSql("SELECT id, name FROM " + table + " v");
    if (table.equals("donation_intended_uses"))
      q.add("v.congregation_id = ?", Session.congregation().getId());
    return q.run("v.name, v.id", rs -> {
      List<D> lst = new ArrayList<D>();
      while (rs.next()) {
        D d = factory.get();
        d.setId(rs.getInt("id"));
        d.setName(rs.getString("name"));
        lst.add(d);
      }
      return lst;
    });
  }

  /**
   * True when the donation was changed or deleted in the database since it was read.
   */
  public static boolean isDirty(DomDonation donation) throws SQLException {
    return EventSql.isDirty("v_my_donations", donation);
  }

  /**
   * Creates the donation in its congregation (the session's when it has none).
   * @return the new id, also set on the donation
   */
  @Override
  public int create(DomDonation donation) throws SQLException {
    CallableStatement cs = Session.prepareCall("{? = call create_donation(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
    cs.registerOutParameter(1, Types.INTEGER);
    setParameters(cs, 2, donation);
    cs.execute();
    donation.setId(cs.getInt(1));
    cs.close();
    return donation.getId();
  }

  @Override
  public DomDonationWithTypeName get(int objectID) throws SQLException, ObjectNotFound {
    return one("SELECT * FROM v_my_donations WHERE id = ?", objectID);
  }

  @Override
  public void modify(DomDonation donation) throws SQLException {
    CallableStatement cs = Session.prepareCall("{call modify_donation(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
    cs.setInt(1, donation.getId());
    setParameters(cs, 2, donation);
    cs.execute();
    cs.close();
  }

  @Override
  public void delete(int objectID) throws SQLException, ObjectNotFound {
    EventSql.call("{call delete_donation(?)}", objectID);
  }

  /**
   * The donations matching the expression's set criteria, by date. With searchHistory set, the
   * earlier versions of donations instead (DonationHistoryResult rows), those replaced between
   * historyFrom and historyTo. The names, birth date, sex and age (at the donation) are the donor
   * person's. Of the event criteria only the document numbers apply: a donation has no state,
   * application or event date, times, place or participants.
   */
  @Override
  public List<DonationResult> search(DonationExpression e) throws SQLException {
    boolean history = Boolean.TRUE.equals(e.searchHistory.getValue());
    EventSql q = new EventSql("SELECT " + DonationResult.getFields()
        + (history ? ", history_id FROM v_my_donations_history v" : " FROM v_my_donations v"));
    if (e.congregation.getValue() != null)
      q.add("v.congregation_id = ?", e.congregation.getValue());
    q.addDocNr(e);
    q.addPerson(e, "v.donation_date");
    if (e.donationFrom.getValue() != null) {
      switch (e.donationFrom.getValue()) {
        case 0:
          q.add("v.person_id IS NOT NULL");
          break;
        case 1:
          q.add("v.group_id IS NOT NULL");
          break;
        case 2:
          q.add("v.person_id IS NULL AND v.group_id IS NULL");
          break;
      }
    }
    if (e.group.getValue() != null)
      q.add("v.group_id = ?", e.group.getValue());
    if (e.dateFrom.getValue() != null)
      q.add("v.donation_date >= ?", e.dateFrom.getValue());
    if (e.dateTo.getValue() != null)
      q.add("v.donation_date <= ?", e.dateTo.getValue());
    if (e.amountFrom.getValue() != null)
      q.add("v.amount >= ?", new BigDecimal(e.amountFrom.getValue().toString()));
    if (e.amountTo.getValue() != null)
      q.add("v.amount <= ?", new BigDecimal(e.amountTo.getValue().toString()));
    if (history) {
      if (e.historyFrom.getValue() != null)
        q.add("v.history_date::date >= ?", e.historyFrom.getValue());
      if (e.historyTo.getValue() != null)
        q.add("v.history_date::date <= ?", e.historyTo.getValue());
      return q.run("v.donation_date, v.id, v.history_id", DonationHistoryResult::historyFromResultSet);
    }
    return q.run("v.donation_date, v.id", DonationResult::fromResultSet);
  }

  /**
   * Binds congregation (the session's when the donation has none), person_id, group_id,
   * donation_type_id, intended_use_id, amount, donation_date, doc_nr, payment_method, comment and
   * modified_comment from index i on.
   */
  private static void setParameters(CallableStatement cs, int i, DomDonation d) throws SQLException {
    cs.setInt(i++, EventSql.congregationOf(d.getCongregationId()));
    cs.setObject(i++, d.getPersonId(), Types.INTEGER);
    cs.setObject(i++, d.getGroupId(), Types.INTEGER);
    cs.setObject(i++, d.getDonationTypeId(), Types.INTEGER);
    cs.setObject(i++, d.getIntendedUseId(), Types.INTEGER);
    cs.setBigDecimal(i++, d.getAmount());
    cs.setDate(i++, d.getDonationDate());
    cs.setString(i++, d.getDocNr());
    cs.setString(i++, d.getPaymentMethod());
    cs.setString(i++, d.getComment());
    cs.setString(i++, d.getModifiedComment());
  }
}
