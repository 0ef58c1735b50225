package eelk.koguja.model;

/**
 * An intended use of donations in a congregation.
 */
public class DomDonationIntendedUse extends DomNamedObject {
}
