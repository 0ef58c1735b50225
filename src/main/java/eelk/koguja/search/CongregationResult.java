/*
 * Wraps ResultSet rows through the Result base constructor; fromResultSet advances the cursor
 * until it is exhausted and collects one result for each row.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CongregationResult extends Result {
    public CongregationResult(ResultSet rs) throws SQLException {
        super(rs);
    }

    public static List<CongregationResult> fromResultSet(ResultSet rs) throws SQLException {
        List<CongregationResult> list = new ArrayList<CongregationResult>();
        while (rs.next()) {
            list.add(new CongregationResult(rs));
        }
        return list;
    }
}
