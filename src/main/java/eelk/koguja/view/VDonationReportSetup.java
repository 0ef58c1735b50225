package eelk.koguja.view;

import eelk.koguja.dao.MCongregation;
import eelk.koguja.dao.MNameList;
import eelk.koguja.model.DomCongregation;
import eelk.koguja.model.DomDeanery;
import eelk.koguja.report.ReportManager;
import eelk.koguja.search.CriterionDdt;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;
import eelk.koguja.viewer.DomComboViewer;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Page of the donation report setup: the report title, a deanery, a congregation and the first and
 * last date (dd.mm.yyyy) of the donations; an empty choice sets no filter. The settings are
 * collected when the page is disposed, so they stay readable after the dialog has closed.
 */
public class VDonationReportSetup extends View
{
	private Text txtTitle;
	private DomComboViewer<DomDeanery> vwrDeanery;
	private DomComboViewer<DomCongregation> vwrCongregation;
	private Text txtStartDate;
	private Text txtEndDate;

	private List<DomDeanery> deaneries;
	private List<DomCongregation> congregations;
	private Map<String, Object> parameters;
	private Map<String, Object> constraints;

	public VDonationReportSetup(Composite parent)
	{
		super(parent);
	}

	@Override
	protected void initControls()
	{
		setLayout(new GridLayout(2, false));
		txtTitle = addText(this, "VDonationReportSetup.lblTitle", SWT.SINGLE);
		vwrDeanery = new DomComboViewer<DomDeanery>(addCombo(this, "VDonationReportSetup.lblDeanery"));
		vwrCongregation = new DomComboViewer<DomCongregation>(addCombo(this, "VDonationReportSetup.lblCongregation"));
		txtStartDate = addText(this, "VDonationReportSetup.lblStartDate", SWT.SINGLE);
		txtEndDate = addText(this, "VDonationReportSetup.lblEndDate", SWT.SINGLE);
		parameters = new HashMap<String, Object>();
		constraints = new HashMap<String, Object>();
		addListener(SWT.Dispose, e -> collect());
	}

	public void setReportTitle(String title)
	{
		txtTitle.setText(Util.nullToEmpty(title));
	}

	/**
	 * Reads the deaneries and the user's congregations.
	 */
	public void load(IProgressMonitor p) throws SQLException
	{
		p.beginTask(Resources.getMsgString("LoadingCongregations"), IProgressMonitor.UNKNOWN);
		deaneries = MNameList.DEANERIES.list();
		congregations = MCongregation.listMyCongregations();
	}

	public void refresh()
	{
		vwrDeanery.setSource(deaneries);
		vwrCongregation.setSource(congregations);
	}

	/**
	 * Keeps the title as the parameter TITLE and the choices as the constraints deanery_id,
	 * congregation_id, start_date and end_date (java.sql.Date); null where nothing is chosen.
	 */
	private void collect()
	{
		parameters.put(ReportManager.PRM_TITLE, txtTitle.getText());
		constraints.put("deanery_id", idOf(vwrDeanery.getSelectedObject()));
		constraints.put("congregation_id", idOf(vwrCongregation.getSelectedObject()));
		CriterionDdt date = new CriterionDdt(null, null);
		constraints.put("start_date", date.decode(txtStartDate.getText().trim()));
		constraints.put("end_date", date.decode(txtEndDate.getText().trim()));
	}

	public Map<String, Object> getReportParameters()
	{
		return parameters;
	}

	public Map<String, Object> getReportConstraints()
	{
		return constraints;
	}
}
