/*
 * Religion search result; the ResultSet constructor reads no columns from the row.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ReligionResult extends Result {

    public ReligionResult(ResultSet rs) throws SQLException {
        super(rs);
    }
}
