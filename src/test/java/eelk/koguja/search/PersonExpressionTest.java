package eelk.koguja.search;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.util.Resources;

import java.sql.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The search history string: encode and decode give back every set criterion. A criterion's
 * description as the history menu shows it.
 */
class PersonExpressionTest {

  @Test
  void encodeDecodeRoundTrip() {
    PersonExpression e = new PersonExpression();
    e.lastName.setValue("Tamm=x;y");
    // A value ending in the escape character, such as a typed wildcard, is followed by a delimiter.
    e.firstName.setValue("Jaa%");
    e.code.setValue("4900101");
    e.congregation.setValue(1);
    e.sex.setValue(1);
    e.ageFrom.setValue(18);
    e.fullMemberThisYear.setValue(true);
    e.positiveAttributes.setValue("1;2");
    e.donationFrom.setValue(12.5f);
    e.donationDateTo.setValue(Date.valueOf("2020-01-31"));
    e.donationType.setValue(3);
    e.eventType.setValue(0);

    PersonExpression d = new PersonExpression();
    d.decode(e.encode());

    assertEquals(Integer.valueOf(3), d.donationType.getValue());
    assertEquals("Tamm=x;y", d.lastName.getValue());
    assertEquals("1;2", d.positiveAttributes.getValue());
    for (Map.Entry<String, Criterion<?>> c : e.getCriteria().entrySet()) {
      assertEquals(c.getValue().getValue(), d.getCriteria().get(c.getKey()).getValue(), c.getKey());
    }

    // The bride's and the groom's birth dates are criteria of their own.
    WeddingExpression w = new WeddingExpression(), read = new WeddingExpression();
    w.brideBirthDate.setValue(Date.valueOf("1990-01-01"));
    w.groomBirthDate.setValue(Date.valueOf("1988-02-02"));
    read.decode(w.encode());
    assertEquals(w.brideBirthDate.getValue(), read.brideBirthDate.getValue());
    assertEquals(w.groomBirthDate.getValue(), read.groomBirthDate.getValue());
  }

  @Test
  void donorTypeIsDescribedByItsLabelAndNoneByEmptyText() {
    DonationExpression e = new DonationExpression();
    assertEquals("", e.donationFrom.toString());
    e.donationFrom.setValue(2);
    assertEquals(e.donationFrom.getUserName() + "=" + Resources.getString("VDonationSearchAdvanced.rdbAnonymus"),
        e.donationFrom.toString());
  }
}
