/*
 * Wedding search criteria for two people: last name, first name and birth date for the bride and
 * for the groom. Each is added to the inherited criteria map under its own system name, the key
 * encode() writes and decode() matches. getExpression returns this class for the WEDDING search
 * mode.
 */
package eelk.koguja.search;

import eelk.koguja.util.Resources;

/**
 * Search expression for weddings
 *
 */
public class WeddingExpression extends EventExpression {

    /** Bride's first name criterion */
    public final CriterionStr    brideFirstName;

    /** Bride's last name criterion */
    public CriterionStr    brideLastName = new CriterionStr("bridelastname", Resources.getString("VIndividualEventSearchAdvanced.lblBrideSurename"));

    /** Groom's first name criterion */
    public final CriterionStr    groomFirstName;

    /** Groom's last name criterion */
    public CriterionStr groomLastName;

    /** Bride's birthday criterion */
    public final CriterionDdt  brideBirthDate;

    /** Groom's birthday criterion */
    public final CriterionDdt  groomBirthDate;

    /**
     * Registers bride criteria first, then groom criteria; the order does not matter to lookups,
     * which go by system name.
     */
    public WeddingExpression() {
        super();
        // brideLastName was built by its field initializer, which has run before this body, so it
        // only needs registering here.
        addCriterion(brideLastName);
        brideFirstName      = new CriterionStr("bridefirstname", Resources.getString("VIndividualEventSearchAdvanced.lblBrideName"));
        addCriterion(brideFirstName);
        brideBirthDate  = new CriterionDdt("bridebirthdate", Resources.getString("VIndividualEventSearchAdvanced.lblBrideDateOfBirth"));
        addCriterion(brideBirthDate);

        // Groom criteria get their own system names, so they never overwrite the bride entries in
        // the criteria map.
        groomLastName   = new CriterionStr("groomlastname", Resources.getString("VIndividualEventSearchAdvanced.lblGroomSurename"));
        addCriterion(groomLastName);
        groomFirstName      = new CriterionStr("groomfirstname", Resources.getString("VIndividualEventSearchAdvanced.lblGroomName"));
        addCriterion(groomFirstName);
        groomBirthDate  = new CriterionDdt("groombirthdate", Resources.getString("VIndividualEventSearchAdvanced.lblGroomDateOfBirth"));
        addCriterion(groomBirthDate);
    }

    @Override
    protected int getType() {
        // Type code 3, distinct from the funeral expression's 2 and the person expression's 5.
        return 3;
    }
}
