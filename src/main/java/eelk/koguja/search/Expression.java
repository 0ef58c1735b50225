package eelk.koguja.search;

import eelk.koguja.Session;
import eelk.koguja.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base for search expressions. It holds criteria keyed by system name and converts their set
 * values to an escaped name=value; string and back.
 */
public abstract class Expression {

    public static final String P_DELIMITER = ";";    // delimiter char for expression parameters
    public static final String P_SET = "=";          // char to delimit parameters from their values
    public static final String P_ESCAPE = "%";       // Escape char to be used in front of P_DELIMITER and P_SET characters

   /**
    * Adds P_ESCAPE in front of P_ESCAPE, P_DELIMITER and P_SET characters.
    */
    public static String escapeChars(String s) {
        String result = s;

        // P_ESCAPE must be doubled first, or the escapes added below for P_SET and P_DELIMITER
        // would be doubled too. Example: "a=b;" becomes "a%=b%;", and "x%" becomes "x%%".
        result = result.replace(P_ESCAPE, P_ESCAPE+P_ESCAPE);
        result = result.replace(P_SET, P_ESCAPE+P_SET);
        result = result.replace(P_DELIMITER, P_ESCAPE+P_DELIMITER);
        return result;
    }

    /**
     * Removes the P_ESCAPE put in front of P_ESCAPE, P_SET and P_DELIMITER. Example: "a%=b%;"
     * becomes "a=b;".
     */
    public static String restoreChars(String s) {
        String result = s;

        result = result.replace(P_ESCAPE+P_ESCAPE, P_ESCAPE);
        result = result.replace(P_ESCAPE+P_SET, P_SET);
        result = result.replace(P_ESCAPE+P_DELIMITER, P_DELIMITER);
        return result;
    }

    /**
     * Returns new Expression object according to search mode.
     * @param mode search mode
     */
    public static Expression getExpression(Session.SearchMode mode) {
        // Any mode not listed gives null, so callers must check the result.
        if (mode == Session.SearchMode.PERSON) {
            return new PersonExpression();
        } else if (mode == Session.SearchMode.BAPTISM) {
            return new BaptismExpression();
        } else if (mode == Session.SearchMode.CONFIRMATION) {
            return new ConfirmationExpression();
        } else if (mode == Session.SearchMode.FUNERAL) {
            return new FuneralExpression();
        } else if (mode == Session.SearchMode.DONATION) {
            return new DonationExpression();
        } else if (mode == Session.SearchMode.WEDDING) {
            return new WeddingExpression();
        } else {
            return null;
        }
    }

    /** Map of Criterion objects for parameters of this Expression. */
    protected final Map<String, Criterion<?>> criteria = new HashMap<String, Criterion<?>>();

    /**
     * Returns all criteria belonging to this Expression.
     */
    public Map<String, Criterion<?>> getCriteria() {
        return criteria;
    }

    /**
     * Adds new criterion to this expression.
     */
    public void addCriterion(Criterion<?> c) {
        if (c == null) {
            throw new IllegalArgumentException("Criteria cannot be null");
        }
        // Criteria are keyed by system name, so adding one with a name already present replaces
        // the earlier entry.
        criteria.put(c.getSystemName(), c);
    }

    /**
     * Sets criterion values from an encoded name=value; string.
     */
    public void decode(String s) {
        // Only pairs ended by P_DELIMITER are read; text after the last delimiter is ignored.
        // Unknown names are skipped, so "lastname=Tamm;x=1;" sets lastname only.
        int begin = 0;
        int pos = s.indexOf(P_DELIMITER, begin);    // find delimiter

        while (pos != -1) {

            // If escaped by a P_ESCAPE char (not an escaped P_ESCAPE), try next delimiter
            while (isEscaped(s, pos)) {
                pos = s.indexOf(P_DELIMITER, pos+1);
            }

            String currentPair = s.substring(begin, pos);   // name=value pair
            int pos2 = currentPair.indexOf(P_SET);    // find "=" between SystemName and Value
            if (String.valueOf(currentPair.charAt(pos2-1)).equals(P_ESCAPE)) {  // if preceded by P_ESCAPE, try next
                pos2 = currentPair.indexOf(P_SET, pos2+1);
            }
            String currentSysName = currentPair.substring(0, pos2);   // SystemName
            String currentValue = restoreChars(currentPair.substring(pos2+1)); // value

            // Find criterion used this system name and set escoded value
            Criterion<?> cri = criteria.get(currentSysName);
            if (cri != null) {
                cri.setEncodedValue(currentValue);
            }
            // The next pair starts just after the delimiter that ended this one.
            begin = pos+1;
            pos = s.indexOf(P_DELIMITER, begin);
        }
    }

    /**
     * True when an odd number of P_ESCAPE chars stands right before pos: "a%;" escapes the
     * delimiter, "a%%;" ends with an escaped P_ESCAPE and a real delimiter.
     */
    private static boolean isEscaped(String s, int pos) {
        int count = 0;
        while (pos - count > 0 && s.startsWith(P_ESCAPE, pos - count - 1)) {
            count++;
        }
        return count % 2 == 1;
    }

    /**
     * Writes name=value; for each criterion whose value is non-null, escaping both parts. Pair
     * order follows HashMap iteration, so it is not fixed. Gives "" when nothing is set.
     */
    public String encode() {
        StringBuilder result = new StringBuilder();
        Set<String> keySet = criteria.keySet();

        for (String systemName : keySet) {
            Criterion<?> c = criteria.get(systemName);
            if (c.getValue() != null) {     // if value is set
                result.append(escapeChars(c.getSystemName()))
                 .append(P_SET)
                 .append(escapeChars(c.getEncodedValue()))
                 .append(P_DELIMITER);
            }
        }
        return result.toString();
    }

    /**
     * Returns textual representation of this Expression.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        Set<String> keySet = criteria.keySet();

        for (String systemName : keySet) {
            Criterion<?> c = criteria.get(systemName);
            if (c.getValue() != null && Util.emptyToNull(c.toString()) != null) {     // if value is set
                result.append(c.toString()).append(P_DELIMITER);
            }
        }
        if (Util.emptyToNull(result.toString()) == null) {
            return "";
        }
        // Drops the trailing P_DELIMITER left by the loop.
        return result.substring(0, result.length()-1);
    }
}
