/*
 * Abstract base for search result rows; both constructors are empty, so subclasses fill every
 * field themselves.
 */
package eelk.koguja.search;

import eelk.koguja.model.BusinessObject;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class Result extends BusinessObject {

    public Result() {
    }

    public Result(ResultSet rs) throws SQLException {
    }
}
