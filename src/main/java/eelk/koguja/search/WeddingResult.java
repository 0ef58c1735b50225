/*
 * Carries one wedding's search-result fields, filled either from a DomWedding model object or from
 * the current row of a JDBC ResultSet; fromResultSet turns a whole query result into a list.
 */
package eelk.koguja.search;

import eelk.koguja.model.DomWedding;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeddingResult extends Result {
	public String docNr;
	public int state;
	public Date date;
	public Time start;
	public Time end;
	public String brideLastName;
	public String brideFirstName;
	public String groomLastName;
	public String groomFirstName;
	
	public WeddingResult(DomWedding wedding) {
		setId(wedding.getId());
		docNr = wedding.getDocNr();
		// A null model state becomes 0, which matches what getInt returns for an SQL NULL in the
		// row constructor.
		state = wedding.getState() != null ? wedding.getState() : 0;
		date = wedding.getEventDate();
		start = wedding.getEventStart();
		end = wedding.getEventEnd();
		brideLastName = wedding.getBrideLastName();
		brideFirstName = wedding.getBrideFirstName();
		groomLastName = wedding.getGroomLastName();
		groomFirstName = wedding.getGroomFirstName();
	}
	
	public WeddingResult(ResultSet rs) throws SQLException {
		super(rs);
		// Columns are read by position 1 to 10, so the query must select them in the order
		// getFields lists.
		setId(rs.getInt(1));
		docNr = rs.getString(2);
		state = rs.getInt(3);
		date = rs.getDate(4);
		start = rs.getTime(5);
		end = rs.getTime(6);
		brideLastName = rs.getString(7);
		brideFirstName = rs.getString(8);
		groomLastName = rs.getString(9);
		groomFirstName = rs.getString(10);
	}

	public static List<WeddingResult> fromResultSet(ResultSet rs) throws SQLException {
		List<WeddingResult> list = new ArrayList<WeddingResult>();
		// Consumes the cursor from its current position; an empty result gives an empty list.
		while (rs.next()) {
			list.add(new WeddingResult(rs));
		}
		return list;
	}
	
	public static String getFields() {
		return "id, doc_nr, state, event_date, event_start, event_end, bride_lastname, bride_firstname, groom_lastname, groom_firstname ";
	}
}
