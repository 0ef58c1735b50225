/*
 * Nationality search result; the row constructor reads nothing, since Result's is empty.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;

public class NationalityResult extends Result {

    public NationalityResult(ResultSet rs) throws SQLException {
        super(rs);
    }
}
