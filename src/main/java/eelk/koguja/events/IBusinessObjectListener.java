package eelk.koguja.events;

import eelk.koguja.model.BusinessObject;

/**
 * Told by BusinessObjectEventFactory when business objects are created, modified or deleted.
 */
public interface IBusinessObjectListener {

  /**
   * @param object the new object
   * @param related the objects sent with it, in the caller's order (any may be null): the address
   *          for a DomPerson; the donation type and the congregation for a DomDonation; none for
   *          the events
   */
  void objectCreated(BusinessObject object, BusinessObject... related);

  /**
   * @param object the object as saved
   */
  void objectModified(BusinessObject object);

  /**
   * @param object an object of the deleted one's class that carries only its id
   */
  void objectDeleted(BusinessObject object);
}
