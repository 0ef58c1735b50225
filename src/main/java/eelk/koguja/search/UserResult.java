/*
 * User search result; the row constructor passes to Result, which reads no columns.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserResult extends Result {

    public UserResult(ResultSet rs) throws SQLException {
        super(rs);
    }

    /**
     * Consumes every remaining row in order, one result each; an empty set gives an empty list.
     */
    public static List<UserResult> fromResultSet(ResultSet rs) throws SQLException {
        List<UserResult> list = new ArrayList<UserResult>();

        while (rs.next()) {
            list.add(new UserResult(rs));
        }
        return list;
    }
}
