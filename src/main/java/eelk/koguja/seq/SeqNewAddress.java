/*
 * Opens an address entry dialog with two optional presets, a congregation to prefill and a
 * congregation-address flag, both set by callers before exec. The caller reads the entered address
 * back through getAddress afterwards.
 */
package eelk.koguja.seq;

import eelk.koguja.dlg.DlgAddressEdit;
import eelk.koguja.model.DomAddress;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * reusable Sequence, to add a new Address.
 */
public class SeqNewAddress extends Sequence {
    /**
     * null is passed to the view as it is when no prefill was set.
     */
    private Integer preCongId = null;
    private boolean isCongregationAddress = false;

  private DlgAddressEdit dlgAddAddress;

  public SeqNewAddress(Shell parent) {
      super(parent);
  }

  /**
   * The dialog only exists once exec has run, so calling this earlier throws a
   * NullPointerException.
   */
  public DomAddress getAddress() {
      return dlgAddAddress.getView().getAddress();
  }

  public void setPrefillCong(Integer preCongId) {
      this.preCongId = preCongId;
  }

  public boolean isCongregationAddress() {
      return isCongregationAddress;
  }

  public void setCongregationAddress(boolean isCongregationAddress) {
      this.isCongregationAddress = isCongregationAddress;
  }

  
  
  
  @Override
  protected SeqResult exec() {
      if (dlgAddAddress == null) {
          dlgAddAddress = new DlgAddressEdit(modalParent);
      }
      this.dlgAddAddress.create();
      
      // Both presets go to the view after create() on every run, so changing them between runs
      // takes effect.
      dlgAddAddress.getView().setCongregationAddress(this.isCongregationAddress());
      dlgAddAddress.getView().setPrefillCong(preCongId);
      // This returns only the close status, and no listeners are notified here.
      if (dlgAddAddress.open() != Window.OK) {
          return SeqResult.SeqCancelled;
      } else {
          return SeqResult.SeqCompleted;
      } 
  }
}
