/*
 * Relationship-type search result; building from a row reads nothing, as Result's constructor is
 * empty.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;

public class RelationshipTypeResult extends Result {

    public RelationshipTypeResult(ResultSet rs) throws SQLException {
        super(rs);
    }
}
