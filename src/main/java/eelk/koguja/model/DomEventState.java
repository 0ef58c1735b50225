package eelk.koguja.model;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Names of the event states. A state is stored as its code: 0 applied, 1 registered, 2 performed
 * (given to an event recorded after it took place), 3 cancelled. Every event kind uses the same
 * codes. The names come from the message bundle, keys "EventState." + code.
 */
public final class DomEventState {

  private DomEventState() {
  }

  /**
   * Display name of a state code: "" for null, the code itself when the bundle has no name.
   */
  public static String nameOf(Integer state) {
    if (state == null) return "";
    try {
      return ResourceBundle.getBundle("eelk.koguja.conf.messages").getString("EventState." + state);
    } catch (MissingResourceException e) {
      return state.toString();
    }
  }

  /**
   * Display name of a state code of the given event kind (0 baptism, 1 confirmation, 2 funeral,
   * 3 wedding, 4 donation, 5 person). The kinds share their state codes, so this is the same as
   * {@link #nameOf(Integer)}.
   */
  public static String nameOf(int eventType, Integer state) {
    return nameOf(state);
  }
}
