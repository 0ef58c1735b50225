/*
 * Reports event type 1, which the inherited state criteria pass to DomEventState.nameOf.
 */
package eelk.koguja.search;

public class ConfirmationExpression extends IndividualEventExpression {

    @Override
    protected int getType() {
        return 1;
    }
}
