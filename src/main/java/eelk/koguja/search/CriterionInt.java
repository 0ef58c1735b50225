/*
 * Integer criterion: null or empty text decodes to null. Text that Integer.valueOf rejects, such
 * as "12a" or a number beyond int range, also decodes to null, and null encodes as empty text.
 */
package eelk.koguja.search;

public class CriterionInt extends Criterion<Integer> {

    public CriterionInt(String systemName, String userName) {
        super(systemName, userName);
    }

    @Override
    public Integer decode(String value) {
        if (value == null || value.equals("")) {
            return null;
        } else {
            try {
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    @Override
    public String encode(Integer value) {
        if (value == null) {
            return "";
        } else {
            return value.toString();
        }
    }
}
