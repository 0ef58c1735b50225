/*
 * Tests the report data source that is built from result sets, and the comparator that sorts its
 * rows. A dynamic proxy acts as a ResultSet on a single row. Only its getObject call answers, with
 * the value mapped to the given column name. Rows are added with a list of report fields that
 * names the columns to read.
 */
package eelk.koguja.report;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.model.DomReportField;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MultiRSDataSourceTest {

  /** A result set positioned on one row with the given column values. */
  private static ResultSet row(Map<String, Object> values) {
    return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] { ResultSet.class },
        (proxy, method, args) -> method.getName().equals("getObject") ? values.get(args[0]) : null);
  }

  /**
   * Arguments are read as name, value, name, value; an odd count throws on the last name, which
   * has no value.
   */
  private static Map<String, Object> values(Object... pairs) {
    Map<String, Object> m = new HashMap<String, Object>();
    for (int i = 0; i < pairs.length; i += 2)
      m.put((String) pairs[i], pairs[i + 1]);
    return m;
  }

  @Test
  void childSourcesAreFoundByRowKeyAndById() throws Exception {
    List<DomReportField> fields = Arrays.asList(new DomReportField("id", null), new DomReportField("name", null));
    MultiRSDataSource ds = new MultiRSDataSource(2);
    ds.add(row(values("id", 7, "name", "Mari")), fields);
    ds.add(row(values("id", 9, "name", null)), fields);

    // A null column value is found by searching for "", so Mari's row does not match.
    MultiRSDataSource second = ds.getDataSource("name", "");
    assertNotNull(second);
    // Sub data sets are keyed by the string form of each row's id, so 9 becomes "9".
    assertSame(ds.getSubDataSets().get("9"), second);
    assertSame(ds.getSubDataSets().get("7"), ds.getDataSource("name", "Mari"));
    // Looking up by the int id 9 finds the same child as the name search.
    assertSame(second, ds.getDataSource(9));
    // No row has the name "Jaan", so the lookup gives null.
    assertNull(ds.getDataSource("name", "Jaan"));
  }

  @Test
  void rowsAreReadInOrderWithFormattedValues() throws Exception {
    List<DomReportField> fields = Arrays.asList(new DomReportField("id", null), new DomReportField("amount", null));
    MultiRSDataSource ds = new MultiRSDataSource();
    ds.add(row(values("id", 1, "amount", 2.5f)), fields);
    assertFalse(ds.hasSubDataSets());
    assertTrue(ds.next());
    assertEquals("1", ds.getField("id").getFormattedValue());
    // A float field comes back formatted as a Double, while the integer id above is formatted as
    // the string "1" and keeps its Integer raw value.
    assertEquals(Double.valueOf(2.5), ds.getField("amount").getFormattedValue());
    assertEquals(Integer.valueOf(1), ds.getField("id").getValue());
    assertFalse(ds.next());
  }

  private static Map<String, ReportItem> item(Object value) {
    Map<String, ReportItem> m = new HashMap<String, ReportItem>();
    // The raw value and the formatted value are the same object here, so sorting can depend on
    // either.
    m.put("v", new ReportItem(value, value));
    return m;
  }

  @Test
  void comparatorSortsNullsAndBothDirections() {
    DomReportField field = new DomReportField("v", null);
    // The list mixes a null row, a row whose value is null, and two numbers out of order.
    List<Map<String, ReportItem>> rows = new ArrayList<Map<String, ReportItem>>(
        Arrays.asList(item(2), null, item(null), item(1)));

    // Ascending, the null value sorts first, then 1 and 2, and the null row goes last.
    rows.sort(new DataSourceRowComparator(Arrays.asList(field)));
    assertNull(rows.get(0).get("v").getValue());
    assertEquals(1, rows.get(1).get("v").getValue());
    assertEquals(2, rows.get(2).get("v").getValue());
    assertNull(rows.get(3));

    // Descending, 2 and 1 come before the null value, and the null row stays last in both
    // directions.
    field.setAsc(false);
    rows.sort(new DataSourceRowComparator(Arrays.asList(field)));
    assertEquals(2, rows.get(0).get("v").getValue());
    assertEquals(1, rows.get(1).get("v").getValue());
    assertNull(rows.get(2).get("v").getValue());
    assertNull(rows.get(3));
  }
}
