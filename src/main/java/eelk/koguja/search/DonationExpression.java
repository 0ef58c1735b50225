/*
 * Defines the criteria of a donation search: who gave, donor names, group, congregation, date and
 * amount ranges, and a history search with its own date range. The constructor creates each
 * criterion with its system name and display label, then registers it with the inherited
 * addCriterion in a fixed order. Display values come from Resources, and group names come from the
 * MGroup cache. getType reports type code 4.
 */
package eelk.koguja.search;

import eelk.koguja.dao.MGroup;
import eelk.koguja.model.DomGroup;
import eelk.koguja.util.Resources;

public class DonationExpression extends IndividualEventExpression {

    /**
     * Initialised at declaration, so it already exists when the constructor registers it first.
     * Values 0, 1 and 2 display with the rdbPerson, rdbGroup and rdbAnonymus labels; any other
     * value, none included, displays as empty text.
     */
    public final CriterionInt donationFrom = new CriterionInt("donationfrom", Resources.getString("VDonationSearchAdvanced.grpDonator")) {
        @Override
        public String toString() {
            // Null is mapped to -1 before the switch, because switching on a null Integer would
            // throw on unboxing; -1 matches no case and yields empty text.
            switch (getValue() == null ? -1 : getValue()) {
                case 0:
                    return getUserName() + "=" + Resources.getString("VDonationSearchAdvanced.rdbPerson");
                case 1:
                    return getUserName() + "=" + Resources.getString("VDonationSearchAdvanced.rdbGroup");
                case 2:
                    return getUserName() + "=" + Resources.getString("VDonationSearchAdvanced.rdbAnonymus");
            }
            return "";
        }
    };
    public final CriterionInt group;
    public final CriterionInt congregation;
    public final CriterionDdt dateFrom;
    public final CriterionDdt dateTo;
    public final CriterionFlt amountFrom;
    public final CriterionFlt amountTo;
    public final CriterionBln searchHistory;
    public final CriterionDdt historyFrom;
    public final CriterionDdt historyTo;

    public DonationExpression() {
        addCriterion(donationFrom);
        // lastName and firstName are inherited fields assigned here rather than declared final in
        // this class; they are registered straight after donationFrom.
        lastName = new CriterionStr("lastname", Resources.getString("VDonationSearchAdvanced.lblSurename"));
        addCriterion(lastName);
        firstName = new CriterionStr("firstname", Resources.getString("VDonationSearchAdvanced.lblGivenName"));
        addCriterion(firstName);
        // Renders the group's name found by MGroup's getCashed for the stored id; when that
        // returns null, the criterion prints empty text instead of label=id.
        group = new CriterionInt("group", Resources.getString("VDonationSearchAdvanced.rdbGroup")) {
            @Override
            public String toString() {
                DomGroup g = MGroup.instance().getCashed(getValue());
                if (g == null) {
                    return "";
                } else {
                    return getUserName() + "=" + g.getName();
                }
            }
        };
        addCriterion(group);
        // Unlike group, congregation keeps the default Criterion rendering, so it prints the raw
        // id after its label.
        congregation = new CriterionInt("congregation", Resources.getString("VDonationSearchAdvanced.lblCongregation"));
        addCriterion(congregation);
        dateFrom = new CriterionDdt("datefrom", Resources.getString("VDonationSearchAdvanced.criDateFrom"));
        addCriterion(dateFrom);
        dateTo = new CriterionDdt("dateto", Resources.getString("VDonationSearchAdvanced.criDateTo"));
        addCriterion(dateTo);
        amountFrom = new CriterionFlt("amountfrom", Resources.getString("VDonationSearchAdvanced.criAmountFrom"));
        addCriterion(amountFrom);
        amountTo = new CriterionFlt("amountto", Resources.getString("VDonationSearchAdvanced.criAmountTo"));
        addCriterion(amountTo);
        searchHistory = new CriterionBln("searchhistory", Resources.getString("VDonationSearchAdvanced.lblSearchHistory"));
        addCriterion(searchHistory);
        // historyFrom and historyTo reuse the dateFrom and dateTo labels, so only their system
        // names tell them apart from the donation date range.
        historyFrom = new CriterionDdt("historyfrom", Resources.getString("VDonationSearchAdvanced.criDateFrom"));
        addCriterion(historyFrom);
        historyTo = new CriterionDdt("historyto", Resources.getString("VDonationSearchAdvanced.criDateTo"));
        addCriterion(historyTo);
    }

    @Override
    protected int getType() {
        // Type code 4, distinct from the 0 and 1 that BaptismExpression and ConfirmationExpression
        // return.
        return 4;
    }
}
