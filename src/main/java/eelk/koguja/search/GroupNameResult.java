/*
 * Group-name search result; the row constructor only calls Result's, whose body is empty, so no
 * column is read.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GroupNameResult extends Result {

    public GroupNameResult(ResultSet rs) throws SQLException {
        super(rs);
    }

    /**
     * Wraps each remaining row in order; no rows gives an empty list.
     */
    public static List<GroupNameResult> fromResultSet(ResultSet rs) throws SQLException {
        List<GroupNameResult> list = new ArrayList<GroupNameResult>();

        while (rs.next()) {
            list.add(new GroupNameResult(rs));
        }
        return list;
    }
}
