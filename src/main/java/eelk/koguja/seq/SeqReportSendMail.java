/*
 * Opens a new message in the desktop's default mail client, addressed to the e-mail addresses of
 * the given people. exec runs a progress task through Operation.run. The task collects unique
 * person ids and reads their "e-mail" column from v_my_persons in a single IN query. It joins the
 * non-blank addresses with commas into a mailto URI and hands it to java.awt.Desktop. SQL, I/O and
 * URI errors, no addresses and a too-long list are all reported through SwtExceptionHandler inside
 * the task.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.Result;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Avab vaikimisi e-posti kliendis uue kirja, mille saajateks on valitud isikute e-posti aadressid.
 *<br>
 *  Aadressid antakse mailto: lingile komadega eraldatult.
 */

public class SeqReportSendMail extends Sequence {
  
  private final List<Result> personlist;
  
  public SeqReportSendMail(Shell parent, List<Result> personlist) {
    super(parent);
    this.personlist = personlist;
  }

  @Override
  protected Sequence.SeqResult exec() {
    
    final IRunnableWithProgress iop = new IRunnableWithProgress(){
      @Override
      public void run(IProgressMonitor p){
        // Total work is twice the number of results: one tick per input result and one per row
        // read. For example, 5 people give 10 units, and fewer ticks are reported when duplicate
        // ids or missing rows shrink the query result.
        p.beginTask(Resources.getMsgString("Report.SendMail"), personlist.size() * 2);
        
        Set<Integer> idList = new HashSet<Integer>();
        
        // tekitame id-de nimekirja. Kasutame setti, et korduvad id-d ei satuks päringusse mitu korda
        
        for (Result result : personlist) {
          idList.add(result.getId());
          p.worked(1);
        }
        
        // With no ids the task ends quietly, without a message, and builds no query.
        if (idList.isEmpty()) {
          p.done();
          
          return;
        }
      
        // loome päringu jaoks komadega eraldatud kohatäitjad, üks iga id kohta
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < idList.size(); i++) {
          marks.append(", ?");
        }
        // For 3 ids the loop gives ", ?, ?, ?", and dropping the first two characters leaves "?,
        // ?, ?".
        marks =  new StringBuilder(marks.substring(2));
      
        String sql = "SELECT \"e-mail\" FROM v_my_persons WHERE id IN (" + marks + ")";
        
        try {
          PreparedStatement ps = Session.prepareStatement(sql);
          Iterator<Integer> idListIterator = idList.iterator();
          // The iterator walks the same set that sized the placeholder list, so parameters 1 to
          // size are bound exactly once. The set's order does not matter inside IN.
          for (int i = 1; i <= idList.size(); i++) {
            ps.setInt(i, idListIterator.next());
          }
           
          ResultSet rs = ps.executeQuery();
          
          StringBuilder mailAddresses= new StringBuilder();        
                    
          while (rs.next()) {
            String mailAddress = rs.getString(1);
            // Null and whitespace-only addresses are skipped. Each kept address gets a leading
            // comma, so "a@x" and "b@y" give ",a@x,b@y".
            if (mailAddress != null && mailAddress.trim().length()>0){
              mailAddresses.append(",").append(mailAddress);
            }
            p.worked(1);
          }
          //Kontrolli, et kas oli mailAddresses jaoks vähemalt üks ja see ei ületa teatava pikkust
          final int cmdmax = 2013;
          // A length above 1 means at least one address was appended. The leading comma is removed
          // before the URI is built, and a list longer than cmdmax characters opens nothing and
          // reports a length error instead.
          if (mailAddresses.length() > 1 && mailAddresses.length()<= cmdmax) {
            mailAddresses = new StringBuilder(mailAddresses.substring(1));
            // windows
            URI mailto = new URI("mailto", mailAddresses.toString(), null);
            Logger.getLogger(SeqReportSendMail.class).info("Opening " + mailto);
            Desktop.getDesktop().mail(mailto);
          }
          else 
          {
            p.done();
              if (mailAddresses.length()>cmdmax){ SwtExceptionHandler.instance().Ex(new Exception(), Logger.getLogger(SeqReportSendMail.class), Resources.getErrString("SeqReportSendMail.LengthExceeded")); }
              else { SwtExceptionHandler.instance().Ex(new ObjectNotFound(0), Logger.getLogger(SeqReportSendMail.class), Resources.getErrString("SeqReportSendMail.NoMail")); }
            }
          
          // Finally you need to close the PreparedStatement
          ps.close();
          
          p.done();
          
        }
        catch (SQLException ex) {
          p.done();
          SwtExceptionHandler.instance().Ex(ex, Logger.getLogger(SeqReportSendMail.class), Resources.getErrString("Load"));
        } 
        catch (IOException e) {
          p.done();
          SwtExceptionHandler.instance().Ex(e, Logger.getLogger(SeqReportSendMail.class), Resources.getErrString("OpenExternal"));
        }
        catch (URISyntaxException e) {
          p.done();
          SwtExceptionHandler.instance().Ex(e, Logger.getLogger(SeqReportSendMail.class), Resources.getErrString("OpenExternal"));
        }
      }
    };
    
    // SeqCompleted is returned whatever the task's outcome; errors are shown inside the task and
    // are not passed back to the caller.
    Operation.run(parent, true, iop);
    return SeqResult.SeqCompleted;
  }
  
}
