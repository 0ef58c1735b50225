/*
 * A search expression that adds nothing to its Expression base.
 */
package eelk.koguja.search;

public class EventLocationExpression extends Expression {
}
