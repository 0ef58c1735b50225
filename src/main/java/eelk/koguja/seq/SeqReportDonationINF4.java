/*
 * Writes a semicolon-separated INF4 donation report for the session's congregation to a file the
 * user picks. exec first asks getFileName for a path. saveFile then loads the congregation, its
 * INF4 donations and its address inside a progress operation. It writes eight header lines and
 * then one line per donation, formatted with createDecimalFormat. A dismissed dialog ends the
 * sequence as cancelled and a failed save as failed; only a written file leads to the information
 * dialog that names it.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.dao.MAddress;
import eelk.koguja.dao.MCongregation;
import eelk.koguja.dao.MDonation;
import eelk.koguja.dlg.DlgFileDialog;
import eelk.koguja.model.DomAddress;
import eelk.koguja.model.DomCongregation;
import eelk.koguja.model.DomDonation;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.util.GuiUtil;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.util.Util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class SeqReportDonationINF4 extends Sequence {
  /**
   * Receives the load and save errors that saveFile hands to SwtExceptionHandler.
   */
  private static final Logger logger = Logger.getLogger(SeqReportDonationINF4.class);

  /** file dialog */
  private DlgFileDialog fileDialog;

  /** Constructor.*/
  public SeqReportDonationINF4(final Shell parent) {
    super(parent);
  }

  @Override
  protected SeqResult exec() {
    // A null file name is taken as the user dismissing the dialog.
    String fileName = getFileName();
    if (fileName == null) {
      return SeqResult.SeqCancelled;
    }
    if (!saveFile(fileName)) {
      return SeqResult.SeqFailed;
    }
    GuiUtil.informationDialog(parent, "report.donations.result", fileName);
    return SeqResult.SeqCompleted;
  }

  /**
   * Loads the congregation's donation data and saves it to the file as an INF4 report.
   * @return true on success, otherwise false
   */
  private boolean saveFile(final String fileName) {
    // A one-element array, because the anonymous runnable can only use effectively final locals.
    // It starts true, and each catch block sets it to false.
    boolean[] saveSucceeded = new boolean[] { true };
    IRunnableWithProgress op = new IRunnableWithProgress() {
      @Override
      public void run(IProgressMonitor p) throws InvocationTargetException, InterruptedException {
        // Four work units: congregation loaded, donations listed, address loaded, file written.
        p.beginTask(Resources.getMsgString("Report.Donation.Create"), 4);
        try {
          DomCongregation congregation = MCongregation.instance().get(Session.congregation().getId());
          p.worked(1);
          List<DomDonation> lstDonations = MDonation.listINF4ReportDonations(congregation.getId());
          p.worked(1);
          DomAddress address;
          // With no address id, an empty DomAddress stands in, so the address-based header lines
          // come out empty through nullToEmpty.
          if (congregation.getAddressId() == null) {
            address = new DomAddress();
          } else {
            address = MAddress.instance().get(congregation.getAddressId());
          }
          p.worked(1);
          PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileName), StandardCharsets.UTF_8));
          // Each header line ends with two semicolons and CRLF; the column header line written
          // after them gets only the CRLF.
          pw.write(Resources.getString("report.donations.inf4") + ";;\r\n");
          pw.write(Util.nullToEmpty(address.getComment()) +";;\r\n");
          pw.write(Util.nullToEmpty(congregation.getName()) +";;\r\n");
          pw.write(Util.nullToEmpty(address.toString()) +";;\r\n");
          pw.write(Util.nullToEmpty(address.getPhoneNum()) +";;\r\n");
          pw.write(Util.nullToEmpty(congregation.getEMail()) +";;\r\n");
          pw.write(Util.nullToEmpty(MDonation.getLastYear()) +";;\r\n");
          pw.write(Resources.getString("report.donations.columnheadersline") +"\r\n");

          DecimalFormat decimalFormat = createDecimalFormat();
          for (DomDonation d : lstDonations) {
            String line = d.getINF4Line(decimalFormat);
            // Donations for which getINF4Line returns null produce no line at all.
            if (line != null) {
              pw.write(line +"\r\n");
            }
          }
          pw.close();
          // The writer keeps its write errors (a full disk, say) to itself until asked.
          if (pw.checkError())
            throw new IOException(fileName);
          p.worked(1);
          p.done();
        } catch (IOException ex) {
          p.done();
          Session.rollback();
          SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Save.File"));
          saveSucceeded[0] = false;
        } catch (SQLException ex) {
          p.done();
          Session.rollback();
          SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Load"));
          saveSucceeded[0] = false;
        } catch (ObjectNotFound ex) {
          p.done();
          Session.rollback();
          SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Load"));
          saveSucceeded[0] = false;
        }
      }
    };
    Operation.run(parent, true, op);

    return saveSucceeded[0];
  }

  private String getFileName() {
    if (fileDialog == null) {
      fileDialog = new DlgFileDialog(parent, SWT.SAVE);
      fileDialog.setFilterNames(new String[] { Resources.getString("FileDialog.CSVFiles"), 
                                               Resources.getString("FileDialog.AllFiles") });
      String EXT_CSV_FILES = "*.csv";
      String EXT_ALL_FILES = "*.*";
      fileDialog.setFilterExtensions(new String[] { EXT_CSV_FILES, EXT_ALL_FILES });
    }
    return fileDialog.open();
  }

  /** Creates and returns suitable decimal format for the input: "0.00" without thousand separator */
  private DecimalFormat createDecimalFormat() {
    // Only the separator is replaced, so the default locale cannot turn the point into a comma.
    // "0.00" keeps exactly two fraction digits: 1234.5 prints as "1234.50" and 0.456 as "0.46".
    final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
    decimalFormatSymbols.setDecimalSeparator('.');
    return new DecimalFormat("0.00", decimalFormatSymbols);
  }

}
