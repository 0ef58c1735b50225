package eelk.koguja.model;

/**
 * A group name: the kind of a group, which DlgGroupAdd offers.
 */
public class DomGroupName extends DomNamedObject {
}
