package eelk.koguja.search;

import eelk.koguja.model.DomBaptism;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BaptismResult extends EventResult {

    /**
     * Builds a result from a model object instead of a query row. A null state becomes 0, matching
     * what getInt gives for SQL NULL.
     */
    public BaptismResult(DomBaptism baptism) {
        setId(baptism.getId());
        state = baptism.getState() != null ? baptism.getState() : 0;
        date = baptism.getEventDate();
        start = baptism.getEventStart();
        end = baptism.getEventEnd();
        lastName = baptism.getPersonLastName();
        firstName = baptism.getPersonFirstName();
        birthdate = baptism.getPersonBirthDate();
    }

    public BaptismResult(ResultSet rs) throws SQLException {
        super(rs);
    }

    /**
     * Collects the remaining rows; an empty set gives an empty list.
     */
    public static List<BaptismResult> fromResultSet(ResultSet rs) throws SQLException {
        List<BaptismResult> list = new ArrayList<BaptismResult>();
        while (rs.next()) {
            list.add(new BaptismResult(rs));
        }
        return list;
    }
}
