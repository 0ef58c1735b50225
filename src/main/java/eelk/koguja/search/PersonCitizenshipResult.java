/*
 * Citizenship search result; the ResultSet constructor passes to Result and reads no column.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PersonCitizenshipResult extends Result {

    public PersonCitizenshipResult(ResultSet rs) throws SQLException {
        super(rs);
    }
}
