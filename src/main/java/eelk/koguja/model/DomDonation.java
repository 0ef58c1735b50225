package eelk.koguja.model;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A donation, by a person, a group or anonymous.
 */
public class DomDonation extends BusinessObject {
  private String docNr;
  private Integer personId;
  private String personLastName;
  private String personFirstName;
  private String personCode;
  private String groupName;
  private BigDecimal amount;
  private Date donationDate;
  private Integer congregationId;
  private Integer groupId;
  private Integer donationTypeId;
  private Integer intendedUseId;
  private String paymentMethod;
  private String comment;

  public DomDonation() {
  }

  /**
   * Reads only the named columns of the current row (id, doc_nr, person_id, lastname, firstname,
   * code, group_name, amount, donation_date, modified_by, modified_on, modified_comment).
   */
  public DomDonation(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
    if (has(cols, "doc_nr")) docNr = rs.getString("doc_nr");
    if (has(cols, "person_id")) personId = getInteger(rs, "person_id");
    if (has(cols, "lastname")) personLastName = rs.getString("lastname");
    if (has(cols, "firstname")) personFirstName = rs.getString("firstname");
    if (has(cols, "code")) personCode = rs.getString("code");
    if (has(cols, "group_name")) groupName = rs.getString("group_name");
    if (has(cols, "amount")) amount = rs.getBigDecimal("amount");
    if (has(cols, "donation_date")) donationDate = rs.getDate("donation_date");
    if (has(cols, "congregation_id")) congregationId = getInteger(rs, "congregation_id");
    if (has(cols, "group_id")) groupId = getInteger(rs, "group_id");
    if (has(cols, "donation_type_id")) donationTypeId = getInteger(rs, "donation_type_id");
    if (has(cols, "intended_use_id")) intendedUseId = getInteger(rs, "intended_use_id");
    if (has(cols, "payment_method")) paymentMethod = rs.getString("payment_method");
    if (has(cols, "comment")) comment = rs.getString("comment");
    readModified(rs, cols);
  }

  /**
   * Reads the full row.
   */
  public DomDonation(ResultSet rs) throws SQLException {
    this(rs, null);
  }

  public String getDocNr() {
    return docNr;
  }

  /**
   * @return id of the donor person, null for a group's or an anonymous donation
   */
  public Integer getPersonId() {
    return personId;
  }

  public void setPersonId(Integer value) {
    this.personId = value;
  }

  public String getPersonLastName() {
    return personLastName;
  }

  public String getPersonFirstName() {
    return personFirstName;
  }

  public String getGroupName() {
    return groupName;
  }

  public BigDecimal getAmount() {
    return amount;
  }

  public Date getDonationDate() {
    return donationDate;
  }

  /**
   * The donation as a data line of the INF4 file: personal code, name and amount, separated by
   * semicolons, the amount formatted with fmt. Null when the donor has no personal code or the
   * amount is missing, since such a donation cannot be declared.
   */
  public String getINF4Line(DecimalFormat fmt) {
    if (personCode == null || personCode.trim().isEmpty() || amount == null) return null;
    String name = Stream.of(personFirstName, personLastName).filter(Objects::nonNull)
        .collect(Collectors.joining(" "));
    return personCode.trim() + ";" + name + ";" + fmt.format(amount);
  }

  public Integer getCongregationId() {
    return congregationId;
  }

  public Integer getGroupId() {
    return groupId;
  }

  public void setGroupId(Integer value) {
    this.groupId = value;
  }

  public Integer getDonationTypeId() {
    return donationTypeId;
  }

  public void setDonationTypeId(Integer value) {
    this.donationTypeId = value;
  }

  public Integer getIntendedUseId() {
    return intendedUseId;
  }

  public String getPaymentMethod() {
    return paymentMethod;
  }

  public void setPaymentMethod(String value) {
    this.paymentMethod = value;
  }

  public String getComment() {
    return comment;
  }

  public void setDocNr(String value) {
    this.docNr = value;
  }

  public void setAmount(BigDecimal value) {
    this.amount = value;
  }

  public void setDonationDate(Date value) {
    this.donationDate = value;
  }

  public void setIntendedUseId(Integer value) {
    this.intendedUseId = value;
  }

  public void setComment(String value) {
    this.comment = value;
  }
}
