/*
 * Role search expression; no criteria are added, so encode() returns an empty string.
 */
package eelk.koguja.search;

public class RoleExpression extends Expression {

}
