package eelk.koguja.search;

import eelk.koguja.model.DomConfirmation;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConfirmationResult extends EventResult {

    /**
     * Fills the fields from a model object rather than a query row. A null state is stored as 0,
     * the same value getInt yields for SQL NULL.
     */
    public ConfirmationResult(DomConfirmation confirmation) {
        setId(confirmation.getId());
        state = confirmation.getState() != null ? confirmation.getState() : 0;
        date = confirmation.getEventDate();
        start = confirmation.getEventStart();
        end = confirmation.getEventEnd();
        lastName = confirmation.getPersonLastName();
        firstName = confirmation.getPersonFirstName();
        birthdate = confirmation.getPersonBirthDate();
    }

    public ConfirmationResult(ResultSet rs) throws SQLException {
        super(rs);
    }

    /**
     * Collects the remaining rows; an empty set gives an empty list.
     */
    public static List<ConfirmationResult> fromResultSet(ResultSet rs) throws SQLException {
        List<ConfirmationResult> list = new ArrayList<ConfirmationResult>();
        while (rs.next()) {
            list.add(new ConfirmationResult(rs));
        }
        return list;
    }
}
