/*
 * Wraps ResultSet rows through the Result base constructor; fromResultSet collects one result for
 * each row left after the current cursor position.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DeaneryResult extends Result {
    public DeaneryResult(ResultSet rs) throws SQLException {
        super(rs);
    }

    public static List<DeaneryResult> fromResultSet(ResultSet rs) throws SQLException {
        List<DeaneryResult> list = new ArrayList<DeaneryResult>();
        while (rs.next()) {
            list.add(new DeaneryResult(rs));
        }
        return list;
    }
}
