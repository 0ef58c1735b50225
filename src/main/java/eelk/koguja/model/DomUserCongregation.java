package eelk.koguja.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A user's rights in one congregation.
 */
public class DomUserCongregation extends DomCongregationAccess {
  private Integer userId;

  /**
   * Reads only the named columns of the current row (user_id and the rights' columns).
   */
  public DomUserCongregation(ResultSet rs, Set<String> cols) throws SQLException {
    super(rs, cols);
    if (BusinessObject.has(cols, "user_id")) userId = BusinessObject.getInteger(rs, "user_id");
  }

  public Integer getUserId() {
    return userId;
  }
}
