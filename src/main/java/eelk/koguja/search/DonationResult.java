/*
 * Holds one donation search row, filled either from model objects or from a ResultSet row whose
 * nine columns follow getFields. fromResultSet collects one result for each remaining row.
 */
package eelk.koguja.search;

import eelk.koguja.model.DomCongregation;
import eelk.koguja.model.DomDonation;
import eelk.koguja.model.DomDonationType;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DonationResult extends Result {

    public String docNr;
    public String lastName;
    public String firstName;
    public String group;
    public String type;
    public String congregation;
    public BigDecimal amount;
    public Date date;

    public DonationResult(DomDonation donation, DomDonationType type, DomCongregation cong) {
        setId(donation.getId());
        docNr = donation.getDocNr();
        lastName = donation.getPersonLastName();
        firstName = donation.getPersonFirstName();
        group = donation.getGroupName();
        // A null type or congregation leaves its display text null; otherwise the object's
        // toString is stored.
        this.type = type != null ? type.toString() : null;
        congregation = cong != null ? cong.toString() : null;
        amount = donation.getAmount();
        date = donation.getDonationDate();
    }

    public DonationResult(ResultSet rs) throws SQLException {
        // Runs the Result constructor first, then reads columns by position, so a query must
        // select them exactly in the getFields order; for example, column 8 must be amount and
        // column 9 donation_date.
        super(rs);
        setId(rs.getInt(1));
        docNr = rs.getString(2);
        lastName = rs.getString(3);
        firstName = rs.getString(4);
        group = rs.getString(5);
        type = rs.getString(6);
        congregation = rs.getString(7);
        amount = rs.getBigDecimal(8);
        date = rs.getDate(9);
    }

    public static List<DonationResult> fromResultSet(ResultSet rs) throws SQLException {
        List<DonationResult> list = new ArrayList<DonationResult>();
        while (rs.next()) {
            list.add(new DonationResult(rs));
        }
        return list;
    }

    /**
     * The column list matching the positional reads in the ResultSet constructor; changing one
     * without the other shifts every later field.
     */
    public static String getFields() {
        return "id, doc_nr, lastname, firstname, group_name, donation_type_name, congregation_name, amount, donation_date";
    }
}
