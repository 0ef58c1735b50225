/*
 * Group search result; its row constructor defers to Result, which reads no columns.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GroupResult extends Result {

    public GroupResult(ResultSet rs) throws SQLException {
        super(rs);

    }

    /**
     * Consumes the cursor to its end, one result per row.
     */
    public static List<GroupResult> fromResultSet(ResultSet rs) throws SQLException {
        List<GroupResult> list = new ArrayList<GroupResult>();

        while (rs.next()) {
            list.add(new GroupResult(rs));
        }
        return list;
    }
}
