/*
 * Wraps ResultSet rows through the Result base constructor; fromResultSet collects one result for
 * each row until the cursor is exhausted.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DonationUseResult extends Result {
    public DonationUseResult(ResultSet rs) throws SQLException {
        super(rs);
    }

    public static List<DonationUseResult> fromResultSet(ResultSet rs) throws SQLException {
        List<DonationUseResult> list = new ArrayList<DonationUseResult>();
        while (rs.next()) {
            list.add(new DonationUseResult(rs));
        }
        return list;
    }
}
