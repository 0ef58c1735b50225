/*
 * Role search result built per row; the constructor reads nothing, since Result's is empty.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RoleResult extends Result {

    public RoleResult(ResultSet rs) throws SQLException {
        super(rs);
    }

    /**
     * Advances the cursor to its end, adding one result per row; no rows, empty list.
     */
    public static List<RoleResult> fromResultSet(ResultSet rs) throws SQLException {
        List<RoleResult> list = new ArrayList<RoleResult>();

        while (rs.next()) {
            list.add(new RoleResult(rs));
        }
        return list;
    }
}
