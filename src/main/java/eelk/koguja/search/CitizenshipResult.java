/*
 * Wraps a ResultSet row through the Result base constructor and adds no fields of its own.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;

public class CitizenshipResult extends Result {
    public CitizenshipResult(ResultSet rs) throws SQLException {
        super(rs);
    }
}
