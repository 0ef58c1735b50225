package eelk.koguja.events;

import eelk.koguja.model.BusinessObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the creation, modification and deletion of business objects on to the registered
 * listeners, e.g. the result views. Called in the user interface thread.
 */
public final class BusinessObjectEventFactory {

  private static final List<IBusinessObjectListener> listeners = new CopyOnWriteArrayList<IBusinessObjectListener>();

  private BusinessObjectEventFactory() {
  }

  public static void addListener(IBusinessObjectListener listener) {
    if (!listeners.contains(listener)) listeners.add(listener);
  }

  public static void removeListener(IBusinessObjectListener listener) {
    listeners.remove(listener);
  }

  /**
   * @param related the objects that belong with the new one (see IBusinessObjectListener)
   */
  public static void notifyCreateListeners(BusinessObject object, BusinessObject... related) {
    for (IBusinessObjectListener l : listeners)
      l.objectCreated(object, related);
  }

  public static void notifyModifyListeners(BusinessObject object) {
    for (IBusinessObjectListener l : listeners)
      l.objectModified(object);
  }

  public static void notifyDeleteListeners(BusinessObject object) {
    for (IBusinessObjectListener l : listeners)
      l.objectDeleted(object);
  }
}
