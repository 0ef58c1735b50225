/*
 * Shared criteria for event searches about one person: last and first name, birth date, age range
 * and sex. Each is registered in the inherited criteria map under its system name, which is the
 * key encode() writes and decode() looks up. Last name is created in its field initializer, which
 * runs before the constructor body, so it already exists when the constructor registers it first.
 */
package eelk.koguja.search;

import eelk.koguja.util.Resources;

/**
 * Parent for event expressions containing common criteria for single person.
 */
public abstract class IndividualEventExpression extends EventExpression {

    /** Criterion for surename */
    public CriterionStr lastName = new CriterionStr("lastname", Resources.getString("VIndividualEventSearchAdvanced.lblSurename"));
    /** Criterion for given name */
    public CriterionStr firstName;
    /** Criterion for birth date */
    public final CriterionDdt birthDate;
    /** Criterion for lower age limit */
    public CriterionInt ageFrom;
    /** Criterion for higher age limit */
    public CriterionInt ageTo;
    /** Criterion for sex */
    public CriterionInt sex;

    /**
     * addCriterion keys by system name, so a subclass that re-adds a criterion with the same name
     * replaces the one stored here.
     */
    public IndividualEventExpression() {
        addCriterion(lastName);
        firstName = new CriterionStr("firstname", Resources.getString("VIndividualEventSearchAdvanced.lblGivenName"));
        addCriterion(firstName);
        birthDate = new CriterionDdt("birthdate", Resources.getString("VIndividualEventSearchAdvanced.lblDateOfBirth"));
        addCriterion(birthDate);
        ageFrom  = new CriterionInt("agefrom", Resources.getString("VIndividualEventSearchAdvanced.criAgeFrom"));
        addCriterion(ageFrom);
        ageTo   = new CriterionInt("ageto", Resources.getString("VIndividualEventSearchAdvanced.criAgeTo"));
        addCriterion(ageTo);
        // Sex shows as Male for value 0 and Female for any other number.
        sex                 = new CriterionInt("sex", Resources.getString("VIndividualEventSearchAdvanced.lblSex")) {

            @Override
            public String toString() {
                // Expression.toString calls this only when a value is set, so the comparison does
                // not see null.
                if (getValue() == 0) {
                    return getUserName() +"="+ Resources.getGenString("Male");
                }
                else {
                    return getUserName() +"="+ Resources.getGenString("Female");
                }
            }
        };

        addCriterion(sex);
    }
}
