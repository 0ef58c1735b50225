/*
 * Wraps a ResultSet row through the Result base constructor and adds no fields of its own.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AddressResult extends Result {
    public AddressResult(ResultSet rs) throws SQLException {
        super(rs);
    }
}
