/*
 * Address search result; construction from a row reads no columns.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PersonAddressResult extends Result {

    public PersonAddressResult(ResultSet rs) throws SQLException {
        super(rs);
    }
}
