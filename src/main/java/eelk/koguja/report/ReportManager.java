/*
 * Fills a Jasper template, looked up by resource name, with parameters and a data source, then
 * shows the result in DlgReportPreview. A MultiRSDataSource with no rows gets a message box
 * instead. The resource bundle is always added to the parameters, and the TITLE parameter, if set,
 * becomes the preview title.
 */
package eelk.koguja.report;

import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class ReportManager {
	
	public static final String PRM_TITLE = "TITLE";	
	public static final String PRM_BUNDLE = "REPORT_RESOURCE_BUNDLE";
	
	public static final Logger logger = Logger.getLogger(ReportManager.class);
				
	@SuppressWarnings("unchecked")
	public static void runReport(Shell parent, String resource, Map<String, Object> prm, JRDataSource dataSource) {
				
		/* Do not run an empty report */
		if ((dataSource instanceof MultiRSDataSource) && (((MultiRSDataSource) dataSource).data.isEmpty())) {		
			MessageBox dialog = new MessageBox(parent);
			dialog.setText(Resources.getString("report.empty.title"));
			dialog.setMessage(Resources.getString("report.empty.message"));
			dialog.open();
			return;
		}
		
		if (prm == null) 
			prm = new HashMap<String, Object>();
		// The caller's map is changed in place.
		prm.put(ReportManager.PRM_BUNDLE, Resources.getBundle());
								
		URL url = Util.getResource(resource);
						
		try {						
			String title = (String) prm.get(ReportManager.PRM_TITLE);			
			title = Util.emptyToNull(title);
			
			InputStream template = url.openStream();
			JasperPrint p;
			// The template stream is closed even when filling fails.
			try { p = JasperFillManager.fillReport(template, prm, dataSource); }
			finally { template.close(); }
			DlgReportPreview dlgPreview = new DlgReportPreview(parent, title, p);
			dlgPreview.open();
			
		} catch (JRException e) {
			// Fill and read errors go to the shared exception handler under one message key, and
			// no preview is shown.
			SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Report.Preview"));
		} catch (IOException x) {
			SwtExceptionHandler.instance().Ex(x, logger, Resources.getErrString("Report.Preview"));
		}
	}

}
