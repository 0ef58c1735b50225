package eelk.koguja.search;

import eelk.koguja.dao.MAttribute;
import eelk.koguja.dao.MCongregation;
import eelk.koguja.dao.MGroup;
import eelk.koguja.model.DomCongregation;
import eelk.koguja.model.DomGroup;
import eelk.koguja.util.Resources;

import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Search expression for person search.
 */
public class PersonExpression extends IndividualEventExpression {

    /**
     * Separates attribute names in toString. The stored value itself separates attribute IDs with
     * ';'.
     */
    public static final String P_ATTR_DELIM = ",";      // delimiter for attribute names in textual representation

// PersonID-related criteria

    /** Criterion for personal ID. */
    public final CriterionStr   code;

// General criteria

    /** Criterion for congregation. */
    public final CriterionInt   congregation;
    /** Criterion for full membership. */
    public CriterionBln fullMember;

    /** Criterion for full membership at this year. */
    public final CriterionBln   fullMemberThisYear;
    /** Criterion for full membership at last year. */
    public final CriterionBln   fullMemberLastYear;
    /** Criterion for low limit of day of birth. */
    public final CriterionInt   dayOfBirthFrom;
    /** Criterion for low limit of month of birth. */
    public final CriterionInt   monthOfBirthFrom;
    /** Criterion for high limit of day of birth. */
    public final CriterionInt   dayOfBirthTo;
    /** Criterion for high limit of month of birth. */
    public final CriterionInt   monthOfBirthTo;

// Address criteria

    /** Criterion for city. */
    public final CriterionStr   city;
    /** Criterion for postcode. */
    public final CriterionStr   postcode;
    /** Criterion for comment. */
    public final CriterionStr   comment;
    /** Criterion for attributes the person should have. */
    public final CriterionStr   positiveAttributes;
    /** Criterion for the attributes the person shouldn't have. */
    public final CriterionStr   negativeAttributes;

// Group criteria

    /** Criterion for group the person have to be member. */
    public final CriterionInt   group;

// Donation criteria

    /** Criterion for donation lower limit. */
    public final CriterionFlt   donationFrom;
    /** Criterion for donation higher limit. */
    public final CriterionFlt   donationTo;
    /** Criterion for donation date lower limit. */
    public final CriterionDdt   donationDateFrom;
    /** Criterion for donation date higher limit. */
    public final CriterionDdt   donationDateTo;
    /** Criterion for donation type. */
    public final CriterionInt   donationType;

// Death criteria

    /** Criterion for death date lower limit. */
    public final CriterionDdt   deathDateFrom;
    /** Criterion for death date higher limit. */
    public final CriterionDdt   deathDateTo;

// Event criteria

    /** Criterion for event type. */
    public final CriterionInt   eventType;
    /** Criterion for event date lower limit. */
    public final CriterionDdt   eventDateFrom;
    /** Criterion for event date higher limit. */
    public final CriterionDdt   eventDateTo;


    /**
     * The parent constructor has already registered lastname, firstname and sex. Re-adding them
     * under the same system names replaces those entries with these person-search labels.
     */
    public PersonExpression()  {
        super();

        lastName            = new CriterionStr("lastname", Resources.getString("VPersonSearchAdvanced.lblSurename"));
        addCriterion(lastName);
        firstName           = new CriterionStr("firstname", Resources.getString("VPersonSearchAdvanced.lblGivenName"));
        addCriterion(firstName);
        code                = new CriterionStr("code", Resources.getString("VPersonSearchAdvanced.lblIdNumber"));
        addCriterion(code);
        // Shows the congregation name, or "" when the ID is not in the cache.
        congregation        = new CriterionInt("congregation", Resources.getString("VPersonSearchAdvanced.lblCongregation")) {

            @Override
            public String toString() {
                DomCongregation c = MCongregation.instance().getCashed(getValue());
                if (c == null) {
                    return "";      // return empty if congregation not found
                }
                return getUserName() + "="+ c.getName();
            }
        };
        addCriterion(congregation);
        // The year is read once, at construction. Because the system names include the year, a
        // string encoded in one year does not match these criteria in another year.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        String fullMemberPrefix = (currentYear-1) +" ";     // create criterion user name prefix for last year
        fullMemberLastYear  = new CriterionBln(fullMemberPrefix+ " fullmember", fullMemberPrefix+ Resources.getString("VPersonSearchAdvanced.chkFullMember")) {

            @Override
            public String toString() {
                // A false value shows nothing.
                if (!getValue()) {
                    return "";
                }
                return getUserName() +"="+ Resources.getGenString(encode(getValue()));
            }
        };
        // Starts as false rather than null, so encode always writes this criterion.
        fullMemberLastYear.setValue(false);
        addCriterion(fullMemberLastYear);
        // The same prefix rule, but for the current year.
        fullMemberPrefix    = currentYear +" ";
        fullMemberThisYear  = new CriterionBln(fullMemberPrefix+ " fullmember", fullMemberPrefix+ Resources.getString("VPersonSearchAdvanced.chkFullMember")) {

            @Override
            public String toString() {
                if (!getValue()) {
                    return "";
                }
                return getUserName() +"="+ Resources.getGenString(encode(getValue()));
            }
        };
        // Starts as false rather than null, so encode always writes this criterion.
        fullMemberThisYear.setValue(false);
        addCriterion(fullMemberThisYear);
        ageFrom  = new CriterionInt("agefrom", Resources.getString("VPersonSearchAdvanced.criAgeFrom"));
        addCriterion(ageFrom);
        ageTo   = new CriterionInt("ageTo", Resources.getString("VPersonSearchAdvanced.criAgeTo"));
        addCriterion(ageTo);
        dayOfBirthFrom              = new CriterionInt("dayofbirthfrom", Resources.getString("VPersonSearchAdvanced.criDayOfBirthFrom"));
        addCriterion(dayOfBirthFrom);
        monthOfBirthFrom            = new CriterionInt("monthofbirthfrom", Resources.getString("VPersonSearchAdvanced.criMonthOfBirthFrom"));
        addCriterion(monthOfBirthFrom);
        dayOfBirthTo                = new CriterionInt("dayofbirthto", Resources.getString("VPersonSearchAdvanced.criDayOfBirthTo"));
        addCriterion(dayOfBirthTo);
        monthOfBirthTo              = new CriterionInt("monthofbirthto", Resources.getString("VPersonSearchAdvanced.criMonthOfBirthTo"));
        addCriterion(monthOfBirthTo);
        city                        = new CriterionStr("city", Resources.getString("VPersonSearchAdvanced.lblPlace"));
        addCriterion(city);
        postcode                    = new CriterionStr("postcode", Resources.getString("VPersonSearchAdvanced.lblPostal"));
        addCriterion(postcode);
        comment                     = new CriterionStr("comment", Resources.getString("VPersonSearchAdvanced.lblNotes"));
        addCriterion(comment);
        // Replaces the parent's sex criterion. A value of 0 is shown as male, anything else as
        // female.
        sex                 = new CriterionInt("sex", Resources.getString("VPersonSearchAdvanced.lblSex")) {

            @Override
            public String toString() {
                if (getValue() == 0) {
                    return getUserName() +"="+ Resources.getGenString("Male");
                }
                else {
                    return getUserName() +"="+ Resources.getGenString("Female");
                }
            }
        };
        addCriterion(sex);

        // Attribute
        positiveAttributes  = new CriterionStr("positiveattributes", Resources.getString("VPersonSearchAdvanced.criAttrPos")) {

            @Override
             public String toString() {
                StringBuilder result = new StringBuilder(getUserName() +"=");
                StringTokenizer st = new StringTokenizer(getValue(), ";");
                if (!st.hasMoreTokens()) {
                    return "";
                }
                while (st.hasMoreTokens()) {
                    int i = Integer.parseInt( st.nextToken() );     // get attribute ID
                    result.append( MAttribute.instance().getCashed(i) ).append(P_ATTR_DELIM);       // And add its name followed by comma to the result
                }
                // Drops the trailing P_ATTR_DELIM.
                return result.substring(0, result.length()-1);
            }
        };
        addCriterion(positiveAttributes);
        // Same format and rules as positiveAttributes, for the attributes to exclude.
        negativeAttributes  = new CriterionStr("negativeattributes", Resources.getString("VPersonSearchAdvanced.criAttrNeg")) {

            @Override
             public String toString() {
                StringBuilder result = new StringBuilder(getUserName() +"=");
                StringTokenizer st = new StringTokenizer(getValue(), ";");
                if (!st.hasMoreTokens()) {
                    return "";
                }
                while (st.hasMoreTokens()) {
                    int i = Integer.parseInt( st.nextToken() );     // get attribute ID
                    result.append( MAttribute.instance().getCashed(i) ).append(P_ATTR_DELIM);       // And add its name followed by comma to the result
                }
                // Drops the trailing P_ATTR_DELIM.
                return result.substring(0, result.length()-1);
            }
        };
        addCriterion(negativeAttributes);

        // Group
        group               = new CriterionInt("group", Resources.getString("VPersonSearchAdvanced.lblGroup")) {

            @Override
            public String toString() {
                DomGroup g = MGroup.instance().getCashed(getValue());
                
                if (g == null) {
                    return "";      // return empty if group not found
                }
                return getUserName() + "="+ g.getName();
            }
        };
        addCriterion(group);

        // Donation
        donationFrom        = new CriterionFlt("donationfrom", Resources.getString("VPersonSearchAdvanced.criDonationFrom"));
        addCriterion(donationFrom);
        donationTo          = new CriterionFlt("donationTo", Resources.getString("VPersonSearchAdvanced.criDonationTo"));
        addCriterion(donationTo);
        donationDateFrom    = new CriterionDdt("donationdatefrom", Resources.getString("VPersonSearchAdvanced.criDonationDateFrom"));
        addCriterion(donationDateFrom);
        donationDateTo      = new CriterionDdt("donationdateTo", Resources.getString("VPersonSearchAdvanced.criDonationDateTo"));
        addCriterion(donationDateTo);
        donationType        = new CriterionInt("donationType", Resources.getString("VPersonSearchAdvanced.criDonationType"));
        addCriterion(donationType);

        // death and event
        deathDateFrom       = new CriterionDdt("deathdatefrom", Resources.getString("VPersonSearchAdvanced.criDeathDateFrom"));
        addCriterion(deathDateFrom);
        deathDateTo         = new CriterionDdt("deathdateTo", Resources.getString("VPersonSearchAdvanced.criDeathDateTo"));
        addCriterion(deathDateTo);
        eventType           = new CriterionInt("eventtype", Resources.getString("VPersonSearchAdvanced.lblEventType"));
        addCriterion(eventType);
        eventDateFrom       = new CriterionDdt("eventdatefrom", Resources.getString("VPersonSearchAdvanced.criEventDateFrom"));
        addCriterion(eventDateFrom);
        eventDateTo         = new CriterionDdt("eventdateto", Resources.getString("VPersonSearchAdvanced.criEventDateTo"));
        addCriterion(eventDateTo);
    }

    @Override
    protected int getType() {
        // Type code 5; funerals use 2 and weddings 3.
        return 5;
    }
}
