/*
 * Relationship search result; its row constructor reads no columns from the set.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;

public class RelationshipResult extends Result {

    public RelationshipResult(ResultSet rs) throws SQLException {
        super(rs);
    }
}
