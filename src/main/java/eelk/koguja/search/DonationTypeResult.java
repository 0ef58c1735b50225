/*
 * Wraps ResultSet rows through the Result base constructor; fromResultSet collects one result for
 * each row until next() returns false.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DonationTypeResult extends Result {
    public DonationTypeResult(ResultSet rs) throws SQLException {
        super(rs);
    }

    public static List<DonationTypeResult> fromResultSet(ResultSet rs) throws SQLException {
        List<DonationTypeResult> list = new ArrayList<DonationTypeResult>();
        while (rs.next()) {
            list.add(new DonationTypeResult(rs));
        }
        return list;
    }
}
