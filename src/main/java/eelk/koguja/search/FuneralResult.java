package eelk.koguja.search;

import eelk.koguja.model.DomFuneral;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FuneralResult extends EventResult {

    /**
     * Builds a row from a loaded funeral. A null state becomes 0.
     */
    public FuneralResult(DomFuneral funeral) {
        setId(funeral.getId());
        this.state = funeral.getState() != null ? funeral.getState():0;
        this.date = funeral.getEventDate();
        this.start = funeral.getEventStart();
        this.end = funeral.getEventEnd();
        this.lastName = funeral.getPersonLastName();
        this.firstName = funeral.getPersonFirstName();
        this.birthdate = funeral.getPersonBirthDate();
    }

    public FuneralResult(ResultSet rs) throws SQLException {
        super(rs);
    }

    /**
     * Reads rows until the result set is exhausted. The set is not closed here.
     */
    public static List<FuneralResult> fromResultSet(ResultSet rs) throws SQLException {
        List<FuneralResult> list = new ArrayList<FuneralResult>();

        while (rs.next()) {
            list.add(new FuneralResult(rs));
        }
        return list;
    }
}
