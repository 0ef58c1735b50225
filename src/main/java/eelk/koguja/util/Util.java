package eelk.koguja.util;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Small static helpers for strings, sets, dates, numbers and resources.
 */
public final class Util {

  /**
   * Format of the dates shown in reports, the same as the search criteria use.
   */
  private static final String DATE_FORMAT = "dd.MM.yyyy";

  private Util() {
  }

  /**
   * @return null for a null or empty value, otherwise the value itself
   */
  public static String emptyToNull(String value) {
    return value == null || value.length() == 0 ? null : value;
  }

  /**
   * @return "" for null, otherwise the value itself
   */
  public static String nullToEmpty(String value) {
    return value == null ? "" : value;
  }

  /**
   * A set of the given names that keeps their order, e.g. the columns to select and read.
   */
  public static Set<String> createStringSet(String... values) {
    return new LinkedHashSet<String>(Arrays.asList(values));
  }

  /**
   * The set's elements separated by commas, e.g. an SQL column list.
   */
  public static String setToStr(Set<String> values) {
    return String.join(",", values);
  }

  /**
   * @return the date as dd.MM.yyyy, or "" for null
   */
  public static String dateToStr(Date date) {
    return date == null ? "" : new SimpleDateFormat(DATE_FORMAT).format(date);
  }

  /**
   * Reads a date written as dd.MM.yyyy.
   * @return null for null or empty text
   * @throws ParseException for text that is no such date
   */
  public static java.sql.Date strToDate(String value) throws ParseException {
    if (value == null || value.trim().isEmpty()) return null;
    SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
    format.setLenient(false);
    return new java.sql.Date(format.parse(value.trim()).getTime());
  }

  /**
   * Reads a decimal number; a comma counts as the decimal point.
   * @return null for null, empty or unreadable text
   */
  public static Float strToFloat(String value) {
    if (emptyToNull(value) == null) return null;
    try {
      return Float.valueOf(value.trim().replace(',', '.'));
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * @return the number as text that strToFloat reads back, or "" for null
   */
  public static String floatToStr(Float value) {
    return value == null ? "" : value.toString();
  }

  /**
   * Finds a classpath resource by its path without a leading slash, e.g.
   * "eelk/koguja/reports/weddinglist.jasper", through the thread's context class loader (Launch
   * installs one that also searches the working directory), then through this class's loader.
   * @return the resource's URL, or null when it does not exist
   */
  public static URL getResource(String path) {
    URL url = null;
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    if (cl != null) url = cl.getResource(path);
    if (url == null) url = Util.class.getClassLoader().getResource(path);
    return url;
  }
}
