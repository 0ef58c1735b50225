/*
 * Reports event type 0, which the inherited state criteria pass to DomEventState.nameOf.
 */
package eelk.koguja.search;

public class BaptismExpression extends IndividualEventExpression {

    @Override
    protected int getType() {
        return 0;
    }
}
