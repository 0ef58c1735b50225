package com.jasperassistant.designer.viewer;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * Part of the stand-in for the SWT report viewer (see ViewerComposite): what DlgReportPreview asks
 * of ViewerComposite.getReportViewer().
 */
public interface IReportViewer {

  /**
   * Shows the pages of the filled report.
   */
  void setDocument(JasperPrint document);
}
