package eelk.koguja.model;

/**
 * A type of donation.
 */
public class DomDonationType extends DomNamedObject {
}
