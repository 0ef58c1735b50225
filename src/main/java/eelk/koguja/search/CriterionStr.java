/*
 * String criterion that never yields null: decode and encode both map null to empty text and
 * return any other string unchanged.
 */
package eelk.koguja.search;

public class CriterionStr extends Criterion<String> {

    public CriterionStr(String systemName, String userName) {
        super(systemName, userName);
    }

    @Override
    public String decode(String value) {
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }

    @Override
    public String encode(String value) {
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }
}
