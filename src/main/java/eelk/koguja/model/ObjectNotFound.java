package eelk.koguja.model;

/**
 * Thrown when no object with the requested id exists, or the user may not see it.
 */
public class ObjectNotFound extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * @param objectId id of the object that was looked for
   */
  public ObjectNotFound(int objectId) {
    super("Object not found: id " + objectId);
  }
}
