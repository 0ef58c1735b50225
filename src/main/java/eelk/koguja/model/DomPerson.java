/*
 * Holds one register person, either filled from the current result-set row by the (rs, cols)
 * constructor or built empty and filled through setters. The constructor reads a column only when
 * has(cols, column) admits it, so a query can select a subset of v_my_persons, and fields whose
 * column is skipped keep their default null. The id and the modified_* columns go through the base
 * class under the same filter, and toString joins the two name fields.
 */
package eelk.koguja.model;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A person in the register.
 */
public class DomPerson extends BusinessObject {
  private String firstName;
  private String lastName;
  private String maidenName;
  private String code;
  /**
   * Coded as described at getSex; kept as Integer so an unknown sex can be null rather than
   * reading as 0, male.
   */
  private Integer sex;
  private Date birthDate;
  private Date birthDateFuzzyEnd;
  private String birthPlace;
  private Date deathDate;
  private Date deathDateFuzzyEnd;
  private String phone;
  private String email;
  private Integer maritalStatus;
  private String profession;
  private Integer nationalityId;
  private Integer religionId;
  private String membercard;
  private String book;
  private String page;
  private String comment;
  private String link;

  /**
   * Leaves every field null, for a person assembled through setters.
   */
  public DomPerson() {
  }

  /**
   * Reads the named columns of the current row; a null cols stands for the full row. The columns
   * are those of v_my_persons: id, firstname, lastname, maiden_name, code, sex, birthdate,
   * birthdate_fuzzy_end, birthplace, deathdate, deathdate_fuzzy_end, phone, "e-mail",
   * marital_status, profession, nationality_id, religion_id, membercard, book, page, comment, link,
   * modified_by, modified_on, modified_comment.
   */
  public DomPerson(ResultSet rs, Set<String> cols) throws SQLException {
    // Hands the same filter up so the base class reads the id under the same rule.
    super(rs, cols);
    // Each read is guarded because rs.getString on a label the row lacks throws SQLException; with
    // cols = {"id", "firstname", "lastname"}, only firstName and lastName are set here and the
    // other fields stay null.
    if (has(cols, "firstname")) firstName = rs.getString("firstname");
    if (has(cols, "lastname")) lastName = rs.getString("lastname");
    if (has(cols, "maiden_name")) maidenName = rs.getString("maiden_name");
    if (has(cols, "code")) code = rs.getString("code");
    // getInteger instead of rs.getInt, which returns 0 for SQL NULL and would make an unknown sex
    // read as 0, male; the same holds for marital_status, nationality_id and religion_id below.
    if (has(cols, "sex")) sex = getInteger(rs, "sex");
    if (has(cols, "birthdate")) birthDate = rs.getDate("birthdate");
    if (has(cols, "birthdate_fuzzy_end")) birthDateFuzzyEnd = rs.getDate("birthdate_fuzzy_end");
    if (has(cols, "birthplace")) birthPlace = rs.getString("birthplace");
    if (has(cols, "deathdate")) deathDate = rs.getDate("deathdate");
    if (has(cols, "deathdate_fuzzy_end")) deathDateFuzzyEnd = rs.getDate("deathdate_fuzzy_end");
    if (has(cols, "phone")) phone = rs.getString("phone");
    // The column label has a hyphen and differs from the field name email, so the filter must name
    // it as "e-mail".
    if (has(cols, "e-mail")) email = rs.getString("e-mail");
    if (has(cols, "marital_status")) maritalStatus = getInteger(rs, "marital_status");
    if (has(cols, "profession")) profession = rs.getString("profession");
    if (has(cols, "nationality_id")) nationalityId = getInteger(rs, "nationality_id");
    if (has(cols, "religion_id")) religionId = getInteger(rs, "religion_id");
    if (has(cols, "membercard")) membercard = rs.getString("membercard");
    if (has(cols, "book")) book = rs.getString("book");
    if (has(cols, "page")) page = rs.getString("page");
    if (has(cols, "comment")) comment = rs.getString("comment");
    if (has(cols, "link")) link = rs.getString("link");
    // Reads the modified_* audit columns last, under the same filter.
    readModified(rs, cols);
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String value) {
    this.firstName = value;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String value) {
    this.lastName = value;
  }

  public String getMaidenName() {
    return maidenName;
  }

  public void setMaidenName(String value) {
    this.maidenName = value;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String value) {
    this.code = value;
  }

  /**
   * @return 0 male, any other value female; null when unknown
   */
  public Integer getSex() {
    return sex;
  }

  public void setSex(Integer value) {
    this.sex = value;
  }

  public Date getBirthDate() {
    return birthDate;
  }

  public void setBirthDate(Date value) {
    this.birthDate = value;
  }

  /**
   * @return end of the birth date range when the birth date is known only roughly
   */
  public Date getBirthDateFuzzyEnd() {
    return birthDateFuzzyEnd;
  }

  public void setBirthDateFuzzyEnd(Date value) {
    this.birthDateFuzzyEnd = value;
  }

  public String getBirthPlace() {
    return birthPlace;
  }

  public void setBirthPlace(String value) {
    this.birthPlace = value;
  }

  public Date getDeathDate() {
    return deathDate;
  }

  public void setDeathDate(Date value) {
    this.deathDate = value;
  }

  /**
   * @return end of the death date range when the death date is known only roughly
   */
  public Date getDeathDateFuzzyEnd() {
    return deathDateFuzzyEnd;
  }

  public void setDeathDateFuzzyEnd(Date value) {
    this.deathDateFuzzyEnd = value;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String value) {
    this.phone = value;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String value) {
    this.email = value;
  }

  /**
   * @return 0 single, 1 married, 2 divorced, 3 widowed, 4 common-law; null when unknown
   */
  public Integer getMaritalStatus() {
    return maritalStatus;
  }

  public void setMaritalStatus(Integer value) {
    this.maritalStatus = value;
  }

  public String getProfession() {
    return profession;
  }

  public void setProfession(String value) {
    this.profession = value;
  }

  public Integer getNationalityId() {
    return nationalityId;
  }

  public void setNationalityId(Integer value) {
    this.nationalityId = value;
  }

  public Integer getReligionId() {
    return religionId;
  }

  public void setReligionId(Integer value) {
    this.religionId = value;
  }

  public String getMembercard() {
    return membercard;
  }

  public void setMembercard(String value) {
    this.membercard = value;
  }

  public String getBook() {
    return book;
  }

  public void setBook(String value) {
    this.book = value;
  }

  public String getPage() {
    return page;
  }

  public void setPage(String value) {
    this.page = value;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String value) {
    this.comment = value;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String value) {
    this.link = value;
  }

  /**
   * Last name, first name.
   */
  @Override
  public String toString() {
    // String concatenation prints a null field as the text null: lastName "Doe" with firstName
    // null gives "Doe, null", and a person read without either name column shows "null, null".
    return lastName + ", " + firstName;
  }
}
