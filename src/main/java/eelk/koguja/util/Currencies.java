package eelk.koguja.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Estonian currencies: the kroon (EEK) until 2010, the euro from 2011-01-01 at 15.6466 EEK for
 * 1 EUR.
 */
public final class Currencies {

  /**
   * EEK for one euro.
   */
  private static final BigDecimal EEK_PER_EUR = new BigDecimal("15.6466");

  /**
   * First day of the euro.
   */
  private static final Date EURO_START = new GregorianCalendar(2011, 0, 1).getTime();

  private Currencies() {
  }

  /**
   * @return true when the date lies in the euro period; a null date counts as the euro period,
   *         as in getCurrencySymbol
   */
  public static boolean isEuroDate(Date date) {
    return date == null || !date.before(EURO_START);
  }

  /**
   * @return the EEK amount in euros, rounded to cents; null for null
   */
  public static BigDecimal getEekInEur(BigDecimal eek) {
    if (eek == null) return null;
    return eek.divide(EEK_PER_EUR, 2, RoundingMode.HALF_UP);
  }

  /**
   * @return the euro symbol for a date in the euro period or null, otherwise "EEK"
   */
  public static String getCurrencySymbol(Date date) {
    return isEuroDate(date) ? "\u20ac" : "EEK";
  }
}
