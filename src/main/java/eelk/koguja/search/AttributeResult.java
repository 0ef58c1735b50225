/*
 * Wraps ResultSet rows through the Result base constructor; fromResultSet calls next() until the
 * cursor is exhausted, so a ResultSet that is empty or already read yields an empty list.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AttributeResult extends Result {
    public AttributeResult(ResultSet rs) throws SQLException {
        super(rs);
    }

    public static List<AttributeResult> fromResultSet(ResultSet rs) throws SQLException {
        List<AttributeResult> list = new ArrayList<AttributeResult>();
        while (rs.next()) {
            list.add(new AttributeResult(rs));
        }
        return list;
    }
}
