/*
 * Base for event search rows, holding the document number, state, date, start and end times, and
 * the person's names and birthdate. The ResultSet constructor reads these by position in the
 * column order that getFields returns.
 */
package eelk.koguja.search;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Date;

public abstract class EventResult extends Result {

    public String docNr;
    public int state;
    public Date date;
    public Time start;
    public Time end;
    public String lastName;
    public String firstName;
    public Date birthdate;

    /**
     * Leaves every field at its default, so subclass constructors that work from model objects can
     * fill the fields directly.
     */
    public EventResult() {
    }

    public EventResult(ResultSet rs) throws SQLException {
        super(rs);
        setId(rs.getInt(1));
        docNr = rs.getString(2);
        // getInt returns 0 for SQL NULL, which matches the 0 the model-based constructors store
        // for a missing state.
        state = rs.getInt(3);
        date = rs.getDate(4);
        start = rs.getTime(5);
        end = rs.getTime(6);
        lastName = rs.getString(7);
        firstName = rs.getString(8);
        birthdate = rs.getDate(9);
    }

    public static String getFields() {
        return "id, doc_nr, state, event_date, event_start, event_end, lastname, firstname, birthdate";
    }
}
