/*
 * Defines the wedding list report: a fixed set of columns, each with a localized label, and a
 * query that fetches one row per selected record id from the v_report_weddinglist view. doQuery
 * builds its column list by calling getReportFields, so the SELECT list and the fields handed to
 * the data source agree in content and order. Rows are gathered into a MultiRSDataSource, sorted
 * by the caller's order fields and returned to fill the compiled report named by getReportPath.
 * The title and the selected search results go to SeqDefaultReport through the constructor.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.model.DomReportField;
import eelk.koguja.report.DataSourceRowComparator;
import eelk.koguja.report.MultiRSDataSource;
import eelk.koguja.search.Result;
import eelk.koguja.util.Resources;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

public class SeqReportWeddingList extends SeqDefaultReport {

	/**
	 * Hands the localized report title and the selected search results to SeqDefaultReport.
	 */
	public SeqReportWeddingList(Shell parent, List<Result> results) {
		super(parent, Resources.getString("report.weddinglist"), results); //$NON-NLS-1$
	}

	/**
	 * Builds a new list on every call, so a caller may change it without affecting later calls,
	 * and labels are read from the resource bundle each time. The list order is the column order
	 * of the SELECT in doQuery. toColumnNames turns the fields into that SELECT list, so each name
	 * must exist in v_report_weddinglist or the query fails.
	 */
	@Override
	protected List<DomReportField> getReportFields() {
		List<DomReportField> list = new ArrayList<DomReportField>();
		DomReportField field;

		field = new DomReportField("bride_firstname", Resources.getString("report.weddinglist.bride.firstname")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("doc_nr", Resources.getString("report.weddinglist.docNr")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("bride_lastname", Resources.getString("report.weddinglist.bride.lastname")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("groom_firstname", Resources.getString("report.weddinglist.groom.firstname")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("groom_lastname", Resources.getString("report.weddinglist.groom.lastname")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("bride_fathersname", Resources.getString("report.weddinglist.bride.fathersname")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("groom_fathersname", Resources.getString("report.weddinglist.groom.fathersname")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("bride_religion", Resources.getString("report.weddinglist.bride.religion")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("groom_religion", Resources.getString("report.weddinglist.groom.religion")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("bride_residence", Resources.getString("report.weddinglist.bride.residence")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("groom_residence", Resources.getString("report.weddinglist.groom.residence")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("bride_profession", Resources.getString("report.weddinglist.bride.profession")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("groom_profession", Resources.getString("report.weddinglist.groom.profession")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("bride_dateofbirth", Resources.getString("report.weddinglist.bride.dateofbirth")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("groom_dateofbirth", Resources.getString("report.weddinglist.groom.dateofbirth")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("bride_placeofbirth", Resources.getString("report.weddinglist.bride.placeofbirth")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("groom_placeofbirth", Resources.getString("report.weddinglist.groom.placeofbirth")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("bride_confirmationdate", Resources.getString("report.weddinglist.bride.confirmationdate")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("groom_confirmationdate", Resources.getString("report.weddinglist.groom.confirmationdate")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("bride_confirmation_congregation", Resources.getString("report.weddinglist.bride.confirmation.congregation")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

      field = new DomReportField("groom_confirmation_congregation", Resources.getString("report.weddinglist.groom.confirmation.congregation")); //$NON-NLS-1$ //$NON-NLS-2$
      list.add(field);

		field = new DomReportField("bride_previous_congregation", Resources.getString("report.weddinglist.bride.previous.congregation")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

      field = new DomReportField("groom_previous_congregation", Resources.getString("report.weddinglist.groom.previous.congregation")); //$NON-NLS-1$ //$NON-NLS-2$
      list.add(field);

		field = new DomReportField("congregation_after_wed", Resources.getString("report.weddinglist.congregation.after.wed")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

      field = new DomReportField("bride_prewed_maritalstatus", Resources.getString("report.weddinglist.bride.prewed.maritalstatus")); //$NON-NLS-1$ //$NON-NLS-2$
      list.add(field);

      field = new DomReportField("groom_prewed_maritalstatus", Resources.getString("report.weddinglist.groom.prewed.maritalstatus")); //$NON-NLS-1$ //$NON-NLS-2$
      list.add(field);

      field = new DomReportField("marriage_reg_date", Resources.getString("report.weddinglist.marriage.reg.date")); //$NON-NLS-1$ //$NON-NLS-2$
      list.add(field);

		field = new DomReportField("marriage_reg_place", Resources.getString("report.weddinglist.marriage.reg.place")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("marriage_cert_no", Resources.getString("report.weddinglist.marriage.cert.no")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("marriage_date", Resources.getString("report.weddinglist.marriage.date")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("marriage_place", Resources.getString("report.weddinglist.marriage.place")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("officiant_firstname", Resources.getString("report.weddinglist.officiant.firstname")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("officiant_lastname", Resources.getString("report.weddinglist.officiant.lastname")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		field = new DomReportField("comment", Resources.getString("report.weddinglist.comment")); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(field);

		return list;
	}

	/**
	 * Runs one prepared query per entry in the "id" constraint, reusing the statement with a new
	 * parameter each time. Entries that are not Integer are skipped but still advance progress by
	 * one, so the monitor counts every list entry: for ids [3, "x", 7], two queries run and
	 * worked(1) is called three times. Only the first row of each query is kept, and an id with no
	 * row in the view adds nothing.
	 */
	@Override
	protected JRDataSource doQuery(
          List<DomReportField> orderFields,
          Map<String,Object> constraints,
          IProgressMonitor p)
	          throws SQLException {
		List<DomReportField> fields = getReportFields();
		String sql = "SELECT "+DomReportField.toColumnNames(fields,",")+ //$NON-NLS-1$ //$NON-NLS-2$
		             " FROM v_report_weddinglist " + //$NON-NLS-1$
		             " WHERE id = ?"; //$NON-NLS-1$
		// The statement is prepared before the try, so the finally closes it on every exit from
		// the loop, including the cancel return and any SQLException.
		PreparedStatement ps = Session.prepareStatement(sql);
		ResultSet rs;
		try {
			MultiRSDataSource dataSource = new MultiRSDataSource();

			int id;
			List<?> ids = (List<?>)constraints.get("id"); //$NON-NLS-1$
			for (Object i: ids) {
				if (i instanceof Integer) {
					id = (Integer)i;
					ps.setInt(1, id);
					rs = ps.executeQuery();
					if (rs.next())
						dataSource.add(rs, fields);
					rs.close();
				}
				p.worked(1);
				// Cancel is checked after each entry. Cancelling drops the rows gathered so far,
				// and the caller gets null instead of a partial data source.
				if (p.isCanceled())
					return null;
			}

			// Rows arrive in the order of the id list, so this sort by orderFields gives the
			// report its ordering. It runs only once every id has been read.
			Collections.sort(dataSource.data, new DataSourceRowComparator(orderFields));

			return dataSource;
		}
		finally {
			ps.close();
		}
	}

	/**
	 * Compiled JasperReports template used to lay out the rows. Its fields are expected to match
	 * the column names from getReportFields.
	 */
	@Override
	public String getReportPath() {
		return "eelk/koguja/reports/weddinglist.jasper"; //$NON-NLS-1$
	}
}
