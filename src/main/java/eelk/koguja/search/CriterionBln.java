/*
 * Boolean criterion: null or empty text decodes to null, and null encodes as empty text. Other
 * text goes through Boolean.valueOf, so anything but a case-insensitive "true" decodes to false.
 */
package eelk.koguja.search;

public class CriterionBln extends Criterion<Boolean> {

    public CriterionBln(String systemName, String userName) {
        super(systemName, userName);
    }

    @Override
    public Boolean decode(String value) {
        if (value == null || value.equals("")) {
            return null;
        } else {
            return Boolean.valueOf(value);
        }
    }

    @Override
    public String encode(Boolean value) {
        if (value == null) {
            return "";
        } else {
            return Boolean.toString(value);
        }
    }
}
