/*
 * Wraps ResultSet rows through the Result base constructor; fromResultSet collects one result for
 * each remaining row, so an exhausted cursor gives an empty list.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EventLocationResult extends Result {
    public EventLocationResult(ResultSet rs) throws SQLException {
        super(rs);
    }

    public static List<EventLocationResult> fromResultSet(ResultSet rs) throws SQLException {
        List<EventLocationResult> list = new ArrayList<EventLocationResult>();
        while (rs.next()) {
            list.add(new EventLocationResult(rs));
        }
        return list;
    }
}
