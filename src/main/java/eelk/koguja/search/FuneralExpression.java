/*
 * Funeral search criteria: the single-person event set, reporting type code 2.
 */
package eelk.koguja.search;

public class FuneralExpression extends IndividualEventExpression {

    @Override
    protected int getType() {
        return 2;
    }
}
