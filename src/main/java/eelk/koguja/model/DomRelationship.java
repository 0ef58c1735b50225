package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A relationship of two persons. Type 1 is parent and child (person 1 the child, person 2 the
 * parent), 2 spouses, 3 siblings.
 */
public class DomRelationship extends BusinessObject {
  private Integer person1Id;
  private Integer person2Id;
  private Integer typeId;
  private String comment;

  public DomRelationship() {
  }

  /**
   * Reads the full row of v_relationships (id, person1_id, person2_id, type_id, comment).
   */
  public DomRelationship(ResultSet rs) throws SQLException {
    super(rs, null);
    person1Id = getInteger(rs, "person1_id");
    person2Id = getInteger(rs, "person2_id");
    typeId = getInteger(rs, "type_id");
    comment = rs.getString("comment");
  }

  public Integer getPerson1Id() {
    return person1Id;
  }

  public void setPerson1Id(Integer value) {
    this.person1Id = value;
  }

  public Integer getPerson2Id() {
    return person2Id;
  }

  public void setPerson2Id(Integer value) {
    this.person2Id = value;
  }

  /**
   * @return the relationship type's id
   */
  public Integer getTypeId() {
    return typeId;
  }

  public void setTypeId(Integer value) {
    this.typeId = value;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String value) {
    this.comment = value;
  }
}
