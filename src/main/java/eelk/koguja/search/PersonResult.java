package eelk.koguja.search;

import eelk.koguja.dao.MPerson;
import eelk.koguja.model.DomAddress;
import eelk.koguja.model.DomPerson;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Results of person search */
public class PersonResult extends Result {

    /** Person's lastname */
    public String lastName;

    /** Person's firstname */
    public String firstName;

    /** Person's address street name */
    public String street;

    /** Person's address house number */
    public String house;

    /** Person's address postcode */
    public String postCode;

    /** Person's address city name */
    public String city;

    /** Person's address county/maakond name */
    public String county;

    /** Person's age */
    public String age;

    /**
     * A null address leaves every address field null. Age is derived by MPerson from the person.
     */
    public PersonResult(DomPerson person, DomAddress address) {
        setId(person.getId());
        lastName = person.getLastName();
        firstName = person.getFirstName();
        age = MPerson.getAge(person);

        // Set address information
        if (address == null) {
            street = null;
            house = null;
            postCode = null;
            city = null;
            county = null;
        }
        else {
            street = address.getStreet();
            house = address.getHouse();
            postCode = address.getPostcode();
            city = address.getCity();
            county = address.getCounty();
        }
    }

    /**
     * Creates person from given result set
     */
    public PersonResult(ResultSet rs) throws SQLException {
        super(rs);

        // Columns are read by position, in exactly the order of getFields(): id, names, five
        // address fields, then four dates.
        int i = 1;
        setId(rs.getInt(i++));
        lastName = rs.getString(i++);
        firstName = rs.getString(i++);
        street = rs.getString(i++);
        house = rs.getString(i++);
        postCode = rs.getString(i++);
        city = rs.getString(i++);
        county = rs.getString(i++);

        // The temporary person carries only the four dates, which are used to derive age and then
        // discarded.
        DomPerson tempPerson = new DomPerson();
        tempPerson.setBirthDate(rs.getDate(i++));
        tempPerson.setBirthDateFuzzyEnd(rs.getDate(i++));
        tempPerson.setDeathDate(rs.getDate(i++));
        tempPerson.setDeathDateFuzzyEnd(rs.getDate(i++));
        age = MPerson.getAge(tempPerson);
    }

    /**
     * Returns list of table fields to be retrieved while searching
     */
    public static String getFields() {
        // The ResultSet constructor reads these columns in this order, so changing one requires
        // changing the other.
        return "id, lastname, firstname, street, house, postcode, city, county, birthdate, birthdate_fuzzy_end, deathdate, deathdate_fuzzy_end";
    }

    /**
     * Creates list of results from given result set.
     */
    public static List<PersonResult> fromResultSet(ResultSet rs) throws SQLException {
        List<PersonResult> list = new ArrayList<PersonResult>();

        // One result per remaining row; the set is not closed here.
        while (rs.next()) {
            list.add(new PersonResult(rs));
        }
        return list;
    }
}
