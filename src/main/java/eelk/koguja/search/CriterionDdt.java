/*
 * Date criterion that converts between java.sql.Date and text in the dd.MM.yyyy pattern. Null,
 * empty or unparseable text decodes to null, and null encodes as empty text.
 */
package eelk.koguja.search;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CriterionDdt extends Criterion<Date> {

    static final DateFormat systemDateFormat = new SimpleDateFormat("dd.MM.yyyy");

    public CriterionDdt(String systemName, String userName) {
        super(systemName, userName);
    }

    public Date decode(String value) {
        if (value == null || value.equals("")) {
            return null;
        } else {
            try {
                // DateFormat is lenient by default, so an out-of-range day such as 32 rolls into
                // the next month instead of failing; the parsed instant is carried over through
                // its millisecond time.
                return new Date(systemDateFormat.parse(value).getTime());
            } catch (ParseException e) {
                return null;
            }
        }
    }

    public String encode(Date value) {
        if (value == null) {
            return "";
        } else {
            return systemDateFormat.format(value);
        }
    }
}
