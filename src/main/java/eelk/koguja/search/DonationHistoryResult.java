package eelk.koguja.search;

import eelk.koguja.model.DomCongregation;
import eelk.koguja.model.DomDonation;
import eelk.koguja.model.DomDonationType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DonationHistoryResult extends DonationResult {

    /**
     * The history id of the version the row shows: read from a tenth column history_id, 0 from
     * model objects.
     */
    public int selectedHistoryId;

    public DonationHistoryResult(DomDonation donation, DomDonationType type, DomCongregation cong) {
        super(donation, type, cong);
    }

    public DonationHistoryResult(ResultSet rs) throws SQLException {
        super(rs);
        selectedHistoryId = rs.getInt(10);
    }

    /**
     * The list is typed as DonationResult, but every element is a DonationHistoryResult read from
     * the same nine columns and history_id.
     */
    public static List<DonationResult> historyFromResultSet(ResultSet rs) throws SQLException {
        List<DonationResult> list = new ArrayList<DonationResult>();
        while (rs.next()) {
            list.add(new DonationHistoryResult(rs));
        }
        return list;
    }
}
