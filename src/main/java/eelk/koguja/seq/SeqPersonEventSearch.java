package eelk.koguja.seq;

import eelk.koguja.model.DomEvent;
import eelk.koguja.model.DomPerson;

import java.util.Date;

import org.eclipse.swt.widgets.Shell;

/**
 * <dl>
 * 	<dt>Responsibilities:</dt>
 * 		<dd>Data storage for sequence parameters.</dd>
 * <dl>
 * <dl>
 * 	<dt>Collaboration:</dt>
 * 		<dd>{@link DlgSelectEvent}</dd>
 * <dl>
 * @param <T> type of the event searched for
 */
public abstract class SeqPersonEventSearch <T extends DomEvent> extends Sequence {
	/**
	 * State given to every event that a subclass creates from scratch.
	 */
	protected static final int DEFAULT_STATE = 2;

	/**
	 * Person and event date are inputs the caller sets before running; the subclasses dereference
	 * both.
	 */
	private DomPerson person;
	/**
	 * The event and the new-event flag are the results, set by the subclass's exec().
	 */
	private T event;
	private Date eventDate;
	private boolean isNewEvent;

	public SeqPersonEventSearch(Shell parent) {
		super(parent);
	}

	public DomPerson getPerson() {
		return person;
	}

	public void setPerson(DomPerson value) {
		this.person = value;
	}

	public T getEvent() {
		return event;
	}

	/**
	 * Only subclasses choose the event; callers read it after a completed run.
	 */
	protected void setEvent(T value) {
		this.event = value;
	}

	public Date getEventDate() {
		return eventDate;
	}

	public void setEventDate(Date value) {
		this.eventDate = value;
	}

	/**Determines if {@link #getEvent()} returns a newly created event rather than one found by the search.
	 * @return <code>true</code> if a new event was created as a base for the data in the search interface.*/
	public boolean isNewEvent() {
		return isNewEvent;
	}

	/**Sets if {@link #getEvent()} returns a newly created event rather than one found by the search.
	 * @param value <code>true</code> if a new event was created as a base for the data in the search interface.*/
	protected void setIsNewEvent(boolean value) {
		this.isNewEvent = value;
	}
}
