package eelk.koguja.model;

/**
 * A deanery, the district that congregations belong to.
 */
public class DomDeanery extends DomNamedObject {
}
