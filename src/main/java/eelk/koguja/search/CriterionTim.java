/*
 * Time criterion that converts between java.sql.Time and text in the HH:mm pattern. Null, empty or
 * unparseable text decodes to null, and null encodes as empty text.
 */
package eelk.koguja.search;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CriterionTim extends Criterion<Time> {

    static final DateFormat systemTimeFormat = new SimpleDateFormat("HH:mm");

    public CriterionTim(String systemName, String userName) {
        super(systemName, userName);
    }

    @Override
    public Time decode(String value) {
        if (value == null || value.equals("")) {
            return null;
        } else {
            try {
                // Seconds are not part of the pattern, so encoding drops them and every decoded
                // time carries zero seconds.
                return new Time(systemTimeFormat.parse(value).getTime());
            } catch (ParseException e) {
                return null;
            }
        }
    }

    @Override
    public String encode(Time value) {
        if (value == null) {
            return "";
        } else {
            return systemTimeFormat.format(value);
        }
    }
}
