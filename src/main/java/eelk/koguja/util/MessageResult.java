package eelk.koguja.util;

/**
 * The user's answer to a yes/no/cancel question; closing the dialog counts as Cancel.
 */
public enum MessageResult {
  Yes, No, Cancel
}
