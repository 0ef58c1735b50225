package eelk.koguja.dao;

import eelk.koguja.Session;
import eelk.koguja.model.DomAddress;
import eelk.koguja.model.DomAttribute;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomPersonAddress;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.PersonExpression;
import eelk.koguja.search.PersonResult;
import eelk.koguja.util.Util;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Persons. Reads go through v_my_persons (the persons the logged-in user may read), except
 * getFromAll; writes go through the functions create_person, modify_person and delete_person.
 */
public class MPerson extends Model<DomPerson, PersonExpression, PersonResult> {

  private static MPerson theInstance;

  protected MPerson() {
  }

  public static MPerson instance() {
    if (theInstance == null) {
      theInstance = new MPerson();
    }
    return theInstance;
  }

  /**
   * Builds one DomPerson per remaining row from the named columns (null: the full row). The caller
   * closes rs.
   */
  public static List<DomPerson> fromResultSet(ResultSet rs, Set<String> cols) throws SQLException {
    List<DomPerson> result = new ArrayList<DomPerson>();
    while (rs.next()) {
      result.add(new DomPerson(rs, cols));
    }
    return result;
  }

  /**
   * The person's age in whole years, at death or today: "n", or "n-m" when a fuzzy birth or death
   * date leaves a range; null without a birth date.
   */
  public static String getAge(DomPerson person) {
    if (person.getBirthDate() == null) {
      return null;
    }
    Date death = person.getDeathDate();
    LocalDate end = death != null ? death.toLocalDate() : LocalDate.now();
    LocalDate latestEnd = person.getDeathDateFuzzyEnd() != null ? person.getDeathDateFuzzyEnd().toLocalDate() : end;
    LocalDate latestBirth = person.getBirthDateFuzzyEnd() != null
        ? person.getBirthDateFuzzyEnd().toLocalDate() : person.getBirthDate().toLocalDate();
    int min = Period.between(latestBirth, end).getYears();
    int max = Period.between(person.getBirthDate().toLocalDate(), latestEnd).getYears();
    return min == max ? String.valueOf(min) : min + "-" + max;
  }

  /**
   * The person's address links, oldest first.
   */
  public static List<DomPersonAddress> getPersonAddresses(int personId) throws SQLException {
    PreparedStatement ps = Session.prepareStatement(
        "SELECT * FROM v_persons_address WHERE person_id = ? ORDER BY valid_from NULLS FIRST, id");
    ps.setInt(1, personId);
    ResultSet rs = ps.executeQuery();
    List<DomPersonAddress> lst = new ArrayList<DomPersonAddress>();
    while (rs.next()) {
      lst.add(new DomPersonAddress(rs));
    }
    rs.close();
    ps.close();
    return lst;
  }

  /**
   * Makes each listed address the person's current one (the links' own person ids are not used),
   * ending the person's other open address links.
   */
  public static void setPersonAddresses(int personId, List<DomPersonAddress> addresses) throws SQLException {
    CallableStatement cs = Session.prepareCall("{call set_person_address(?, ?, ?)}");
    for (DomPersonAddress address : addresses) {
      cs.setInt(1, personId);
      cs.setInt(2, address.getAddressId());
      cs.setInt(3, Session.congregation().getId());
      cs.execute();
    }
    cs.close();
  }

  /**
   * The persons linked to the address, by name.
   */
  public static List<DomPerson> listPublicPersonsWithAddress(int addressId) throws SQLException {
    return listPersons("SELECT * FROM v_my_persons WHERE id IN"
        + " (SELECT person_id FROM v_persons_address WHERE address_id = ?) ORDER BY lastname, firstname, id",
        addressId);
  }

  /**
   * The attributes the person has.
   */
  public static List<DomAttribute> getAttributes(int personId) throws SQLException {
    PreparedStatement ps = Session.prepareStatement("SELECT id, name FROM v_attributes WHERE id IN"
        + " (SELECT attribute_id FROM persons_attributes WHERE person_id = ?) ORDER BY name, id");
    ps.setInt(1, personId);
    ResultSet rs = ps.executeQuery();
    List<DomAttribute> lst = new ArrayList<DomAttribute>();
    while (rs.next()) {
      lst.add(new DomAttribute(rs));
    }
    rs.close();
    ps.close();
    return lst;
  }

  /**
   * Gives the person these attributes (ids) in place of the ones it had.
   */
  public static void setAttributes(int personId, Set<Integer> attributeIds) throws SQLException {
    PreparedStatement ps = Session.prepareStatement("DELETE FROM persons_attributes WHERE person_id = ?");
    ps.setInt(1, personId);
    ps.executeUpdate();
    ps.close();
    ps = Session.prepareStatement("INSERT INTO persons_attributes (person_id, attribute_id) VALUES (?, ?)");
    for (Integer attributeId : attributeIds) {
      ps.setInt(1, personId);
      ps.setInt(2, attributeId);
      ps.executeUpdate();
    }
    ps.close();
  }

  /**
   * True when the person was changed or deleted in the database since it was read.
   */
  public static boolean isDirty(DomPerson person) throws SQLException {
    PreparedStatement ps = Session.prepareStatement("SELECT modified_on FROM v_persons WHERE id = ?");
    ps.setInt(1, person.getId());
    ResultSet rs = ps.executeQuery();
    boolean dirty = !rs.next() || !Objects.equals(rs.getTimestamp(1), person.getModified_on());
    rs.close();
    ps.close();
    return dirty;
  }

  /**
   * Creates the person in the current congregation, which becomes the person's congregation.
   * @return the new id, also set on the person
   */
  @Override
  public int create(DomPerson person) throws SQLException {
    CallableStatement cs = Session.prepareCall("{? = call create_person(?, "
        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
    cs.registerOutParameter(1, Types.INTEGER);
    cs.setInt(2, Session.congregation().getId());
    setPersonParameters(cs, 3, person);
    cs.execute();
    person.setId(cs.getInt(1));
    cs.close();
    return person.getId();
  }

  /**
   * @throws ObjectNotFound when the user may not read the person or it does not exist
   */
  @Override
  public DomPerson get(int objectID) throws SQLException, ObjectNotFound {
    return getOne("SELECT * FROM v_my_persons WHERE id = ?", objectID);
  }

  /**
   * The persons whose names begin with the given ones, born on the date (within a fuzzy birth
   * date) and whose code begins with the given one, by name; a null condition is no condition.
   * @param all whether any person is found, not only those the user may read
   */
  public List<DomPerson> find(String firstName, String lastName, Date birthDate, String code, boolean all)
      throws SQLException {
    EventSql q = new EventSql("SELECT * FROM " + (all ? "v_persons" : "v_my_persons") + " v");
    q.addNames("v.", lastName, firstName, birthDate);
    if (Util.emptyToNull(code) != null)
      q.add("v.code LIKE ?", code + "%");
    return q.run("v.lastname, v.firstname, v.id", rs -> fromResultSet(rs, null));
  }

  /**
   * Like get, but any person, also those the user may not read otherwise (e.g. the other party
   * of a wedding).
   */
  public DomPerson getFromAll(int personId) throws SQLException, ObjectNotFound {
    return getOne("SELECT * FROM v_persons WHERE id = ?", personId);
  }

  @Override
  public void modify(DomPerson person) throws SQLException {
    CallableStatement cs = Session.prepareCall("{call modify_person(?, "
        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
    cs.setInt(1, person.getId());
    setPersonParameters(cs, 2, person);
    cs.execute();
    cs.close();
  }

  /**
   * Marks the person deleted.
   */
  @Override
  public void delete(int objectID) throws SQLException, ObjectNotFound {
    CallableStatement cs = Session.prepareCall("{call delete_person(?)}");
    cs.setInt(1, objectID);
    cs.execute();
    cs.close();
  }

  /**
   * The persons matching the expression's set criteria, by name. Event type codes are those of
   * the expressions: 0 baptism, 1 confirmation, 2 funeral, 3 wedding; another code or none means
   * any of them.
   */
  @Override
  public List<PersonResult> search(PersonExpression e) throws SQLException {
    StringBuilder sql = new StringBuilder("SELECT " + PersonResult.getFields() + " FROM v_my_persons p WHERE TRUE");
    List<Object> params = new ArrayList<Object>();

    if (Util.emptyToNull(e.lastName.getValue()) != null)
      add(sql, params, "lower(p.lastname) LIKE lower(?)", e.lastName.getValue() + "%");
    if (Util.emptyToNull(e.firstName.getValue()) != null)
      add(sql, params, "lower(p.firstname) LIKE lower(?)", e.firstName.getValue() + "%");
    if (Util.emptyToNull(e.code.getValue()) != null)
      add(sql, params, "p.code LIKE ?", e.code.getValue() + "%");
    if (e.birthDate.getValue() != null)
      add(sql, params, "p.birthdate = ?", e.birthDate.getValue());
    if (e.sex.getValue() != null)
      add(sql, params, "p.sex = ?", e.sex.getValue());
    if (e.ageFrom.getValue() != null)
      add(sql, params, "date_part('year', age(p.birthdate)) >= ?", e.ageFrom.getValue());
    if (e.ageTo.getValue() != null)
      add(sql, params, "date_part('year', age(p.birthdate)) <= ?", e.ageTo.getValue());
    if (e.congregation.getValue() != null)
      add(sql, params, "EXISTS (SELECT 1 FROM congregations_members cm WHERE cm.person_id = p.id"
          + " AND cm.end_date IS NULL AND cm.congregation_id = ?)", e.congregation.getValue());

    // Full members of a year, in the chosen congregation or any.
    int year = Calendar.getInstance().get(Calendar.YEAR);
    if (Boolean.TRUE.equals(e.fullMemberThisYear.getValue()))
      addFullMember(sql, params, year, e.congregation.getValue());
    if (Boolean.TRUE.equals(e.fullMemberLastYear.getValue()))
      addFullMember(sql, params, year - 1, e.congregation.getValue());

    // Birthdays: with a month a bound compares month and day (day 1 or 31 when not given),
    // without one the day alone.
    String birthday = "(date_part('month', p.birthdate) * 100 + date_part('day', p.birthdate))";
    Integer dayFrom = e.dayOfBirthFrom.getValue(), dayTo = e.dayOfBirthTo.getValue();
    Integer monthFrom = e.monthOfBirthFrom.getValue(), monthTo = e.monthOfBirthTo.getValue();
    if (monthFrom != null)
      add(sql, params, birthday + " >= ?", monthFrom * 100 + (dayFrom != null ? dayFrom : 1));
    else if (dayFrom != null)
      add(sql, params, "date_part('day', p.birthdate) >= ?", dayFrom);
    if (monthTo != null)
      add(sql, params, birthday + " <= ?", monthTo * 100 + (dayTo != null ? dayTo : 31));
    else if (dayTo != null)
      add(sql, params, "date_part('day', p.birthdate) <= ?", dayTo);

    if (Util.emptyToNull(e.city.getValue()) != null)
      add(sql, params, "lower(p.city) LIKE lower(?)", e.city.getValue() + "%");
    if (Util.emptyToNull(e.postcode.getValue()) != null)
      add(sql, params, "p.postcode LIKE ?", e.postcode.getValue() + "%");
    if (Util.emptyToNull(e.comment.getValue()) != null)
      add(sql, params, "lower(p.comment) LIKE lower(?)", "%" + e.comment.getValue() + "%");
    addAttributes(sql, params, e.positiveAttributes.getValue(), "EXISTS");
    addAttributes(sql, params, e.negativeAttributes.getValue(), "NOT EXISTS");
    if (e.group.getValue() != null)
      add(sql, params, "EXISTS (SELECT 1 FROM groups_members gm WHERE gm.person_id = p.id AND gm.group_id = ?)",
          e.group.getValue());
    addDonations(sql, params, e);
    if (e.deathDateFrom.getValue() != null)
      add(sql, params, "p.deathdate >= ?", e.deathDateFrom.getValue());
    if (e.deathDateTo.getValue() != null)
      add(sql, params, "p.deathdate <= ?", e.deathDateTo.getValue());
    addEvents(sql, params, e);

    sql.append(" ORDER BY p.lastname, p.firstname, p.id");
    PreparedStatement ps = Session.prepareStatement(sql.toString());
    for (int i = 0; i < params.size(); i++) {
      ps.setObject(i + 1, params.get(i));
    }
    ResultSet rs = ps.executeQuery();
    List<PersonResult> lst = PersonResult.fromResultSet(rs);
    rs.close();
    ps.close();
    return lst;
  }

  /**
   * The user's relatives of the person, up to level links away over current relationships, the
   * person itself left out; in the columns of the person search.
   */
  public List<PersonResult> findRelatives(int personId, int level) throws SQLException {
    PreparedStatement ps = Session.prepareStatement(
        "WITH RECURSIVE r(id, depth) AS (SELECT ?, 0"
        + " UNION SELECT CASE WHEN v.person1_id = r.id THEN v.person2_id ELSE v.person1_id END, r.depth + 1"
        + " FROM r JOIN v_relationships v ON v.person1_id = r.id OR v.person2_id = r.id WHERE r.depth < ?)"
        + " SELECT " + PersonResult.getFields() + " FROM v_my_persons"
        + " WHERE id IN (SELECT id FROM r) AND id <> ? ORDER BY lastname, firstname, id");
    ps.setInt(1, personId);
    ps.setInt(2, level);
    ps.setInt(3, personId);
    ResultSet rs = ps.executeQuery();
    List<PersonResult> lst = PersonResult.fromResultSet(rs);
    rs.close();
    ps.close();
    return lst;
  }

  /**
   * Other persons (of any congregation) with the same names and birth date: the name of each
   * one's congregation.
   */
  public List<String> getDuplicatePersonsCongregations(String firstName, String lastName, Date birthDate,
      int excludeId) throws SQLException {
    PreparedStatement ps = Session.prepareStatement("SELECT * FROM f_duplicate_persons_congregations(?, ?, ?, ?)");
    ps.setString(1, firstName);
    ps.setString(2, lastName);
    ps.setDate(3, birthDate);
    ps.setInt(4, excludeId);
    ResultSet rs = ps.executeQuery();
    List<String> lst = new ArrayList<String>();
    while (rs.next()) {
      lst.add(rs.getString(1));
    }
    rs.close();
    ps.close();
    return lst;
  }

  /**
   * @return the person's most recent address that has not ended, or null
   */
  public DomAddress getPersonsActiveAddress(int personId) throws SQLException {
    PreparedStatement ps = Session.prepareStatement(
        "SELECT a.* FROM v_address a JOIN v_my_persons p ON p.most_recent_address_id = a.id WHERE p.id = ?");
    ps.setInt(1, personId);
    ResultSet rs = ps.executeQuery();
    DomAddress result = rs.next() ? new DomAddress(rs) : null;
    rs.close();
    ps.close();
    return result;
  }

  /**
   * @return the person's citizenship id, or null
   */
  public Integer getCitizenshipId(int personId) throws SQLException {
    return getInteger("SELECT citizenship_id FROM v_my_persons WHERE id = ?", personId);
  }

  /**
   * Sets the person's citizenship (null: none).
   */
  public void setCitizenshipId(int personId, Integer citizenshipId) throws SQLException {
    CallableStatement cs = Session.prepareCall("{call set_person_citizenship(?, ?)}");
    cs.setInt(1, personId);
    cs.setObject(2, citizenshipId, Types.INTEGER);
    cs.execute();
    cs.close();
  }

  /**
   * @return the id of the congregation the person is a current member of, or null
   */
  public Integer getCongregation(int personId) throws SQLException {
    return getInteger("SELECT congregation_id FROM v_my_persons WHERE id = ?", personId);
  }

  /**
   * The person's children (current type 1 relationships with the person as person2), oldest first.
   */
  public List<DomPerson> getChildren(int personId) throws SQLException {
    return listPersons("SELECT p.* FROM v_my_persons p JOIN v_relationships r ON r.person1_id = p.id"
        + " WHERE r.type_id = 1 AND r.person2_id = ? ORDER BY p.birthdate, p.id", personId);
  }

  /**
   * @return the person's current spouse (relationship type 2 or 10, either direction), or null
   */
  public DomPerson getSpouse(int personId) throws SQLException {
    List<DomPerson> lst = listPersons("SELECT p.* FROM v_my_persons p JOIN v_relationships r"
        + " ON (r.person1_id = p.id AND r.person2_id = ?) OR (r.person2_id = p.id AND r.person1_id = ?)"
        + " WHERE r.type_id IN (2, 10) ORDER BY r.start_date DESC NULLS LAST, r.id DESC LIMIT 1",
        personId, personId);
    return lst.isEmpty() ? null : lst.get(0);
  }

  /**
   * Moves the memberships and congregation rights of one person to another (merging persons).
   */
  public void alterPersonCongregations(int fromPersonId, int toPersonId) throws SQLException {
    CallableStatement cs = Session.prepareCall("{call alter_person_congregations(?, ?)}");
    cs.setInt(1, fromPersonId);
    cs.setInt(2, toPersonId);
    cs.execute();
    cs.close();
  }

  //////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Binds the person's fields, in the parameter order of create_person and modify_person after
   * their first parameter, from index i on.
   */
  private static void setPersonParameters(CallableStatement cs, int i, DomPerson p) throws SQLException {
    cs.setString(i++, p.getFirstName());
    cs.setString(i++, p.getLastName());
    cs.setString(i++, p.getMaidenName());
    cs.setString(i++, p.getCode());
    cs.setObject(i++, p.getSex(), Types.INTEGER);
    cs.setDate(i++, p.getBirthDate());
    cs.setDate(i++, p.getBirthDateFuzzyEnd());
    cs.setString(i++, p.getBirthPlace());
    cs.setDate(i++, p.getDeathDate());
    cs.setDate(i++, p.getDeathDateFuzzyEnd());
    cs.setObject(i++, p.getMaritalStatus(), Types.INTEGER);
    cs.setString(i++, p.getProfession());
    cs.setObject(i++, p.getNationalityId(), Types.INTEGER);
    cs.setObject(i++, p.getReligionId(), Types.INTEGER);
    cs.setString(i++, p.getMembercard());
    cs.setString(i++, p.getBook());
    cs.setString(i++, p.getPage());
    cs.setString(i++, p.getPhone());
    cs.setString(i++, p.getEmail());
    cs.setString(i++, p.getLink());
    cs.setString(i++, p.getComment());
    cs.setString(i++, p.getModifiedComment());
  }

  private static DomPerson getOne(String sql, int personId) throws SQLException, ObjectNotFound {
    List<DomPerson> lst = listPersons(sql, personId);
    if (lst.isEmpty()) {
      throw new ObjectNotFound(personId);
    }
    return lst.get(0);
  }

  /**
   * The full rows of a person query whose parameters are the given ids.
   */
  private static List<DomPerson> listPersons(String sql, int... ids) throws SQLException {
    PreparedStatement ps = Session.prepareStatement(sql);
    for (int i = 0; i < ids.length; i++) {
      ps.setInt(i + 1, ids[i]);
    }
    ResultSet rs = ps.executeQuery();
    List<DomPerson> lst = fromResultSet(rs, null);
    rs.close();
    ps.close();
    return lst;
  }

  private static Integer getInteger(String sql, int id) throws SQLException {
    PreparedStatement ps = Session.prepareStatement(sql);
    ps.setInt(1, id);
    ResultSet rs = ps.executeQuery();
    Integer result = null;
    if (rs.next()) {
      result = rs.getInt(1);
      if (rs.wasNull()) {
        result = null;
      }
    }
    rs.close();
    ps.close();
    return result;
  }

  /**
   * Appends " AND condition" and its parameter values.
   */
  private static void add(StringBuilder sql, List<Object> params, String condition, Object... values) {
    sql.append(" AND ").append(condition);
    for (Object value : values) {
      params.add(value);
    }
  }

  private static void addFullMember(StringBuilder sql, List<Object> params, int year, Integer congregationId) {
    String condition = "EXISTS (SELECT 1 FROM fully_qualified f WHERE f.person_id = p.id AND f.year = ?";
    if (congregationId == null) {
      add(sql, params, condition + ")", year);
    } else {
      add(sql, params, condition + " AND f.congregation_id = ?)", year, congregationId);
    }
  }

  /**
   * One EXISTS or NOT EXISTS condition per attribute id of the ';'-separated value.
   */
  private static void addAttributes(StringBuilder sql, List<Object> params, String ids, String exists) {
    if (ids == null) {
      return;
    }
    StringTokenizer st = new StringTokenizer(ids, PersonExpression.P_DELIMITER);
    while (st.hasMoreTokens()) {
      add(sql, params, exists + " (SELECT 1 FROM persons_attributes pa WHERE pa.person_id = p.id"
          + " AND pa.attribute_id = ?)", Integer.valueOf(st.nextToken().trim()));
    }
  }

  /**
   * A person with donations of the period and type, whose sum is within the amount limits.
   */
  private static void addDonations(StringBuilder sql, List<Object> params, PersonExpression e) {
    Float from = e.donationFrom.getValue(), to = e.donationTo.getValue();
    Date dateFrom = e.donationDateFrom.getValue(), dateTo = e.donationDateTo.getValue();
    Integer type = e.donationType.getValue();
    if (from == null && to == null && dateFrom == null && dateTo == null && type == null) {
      return;
    }
    StringBuilder c = new StringBuilder("EXISTS (SELECT 1 FROM donations d WHERE d.person_id = p.id");
    List<Object> values = new ArrayList<Object>();
    if (dateFrom != null) {
      c.append(" AND d.donation_date >= ?");
      values.add(dateFrom);
    }
    if (dateTo != null) {
      c.append(" AND d.donation_date <= ?");
      values.add(dateTo);
    }
    if (type != null) {
      c.append(" AND d.donation_type_id = ?");
      values.add(type);
    }
    c.append(" GROUP BY d.person_id HAVING TRUE");
    if (from != null) {
      c.append(" AND sum(d.amount) >= ?");
      values.add(new BigDecimal(from.toString()));
    }
    if (to != null) {
      c.append(" AND sum(d.amount) <= ?");
      values.add(new BigDecimal(to.toString()));
    }
    add(sql, params, c.append(")").toString(), values.toArray());
  }

  /**
   * A person with an event of the type within the dates.
   */
  private static void addEvents(StringBuilder sql, List<Object> params, PersonExpression e) {
    Integer type = e.eventType.getValue();
    Date from = e.eventDateFrom.getValue(), to = e.eventDateTo.getValue();
    if (type == null && from == null && to == null) {
      return;
    }
    String baptisms = "SELECT person_id, event_date FROM baptisms";
    String confirmations = "SELECT person_id, event_date FROM confirmations";
    String funerals = "SELECT person_id, event_date FROM funerals";
    String weddings = "SELECT bride_id, event_date FROM weddings UNION ALL SELECT groom_id, event_date FROM weddings";
    String events;
    if (type != null && type == 0) {
      events = baptisms;
    } else if (type != null && type == 1) {
      events = confirmations;
    } else if (type != null && type == 2) {
      events = funerals;
    } else if (type != null && type == 3) {
      events = weddings;
    } else {
      events = baptisms + " UNION ALL " + confirmations + " UNION ALL " + funerals + " UNION ALL " + weddings;
    }
    StringBuilder c = new StringBuilder("EXISTS (SELECT 1 FROM (" + events + ") ev(person_id, event_date)"
        + " WHERE ev.person_id = p.id");
    List<Object> values = new ArrayList<Object>();
    if (from != null) {
      c.append(" AND ev.event_date >= ?");
      values.add(from);
    }
    if (to != null) {
      c.append(" AND ev.event_date <= ?");
      values.add(to);
    }
    add(sql, params, c.append(")").toString(), values.toArray());
  }
}
