package eelk.koguja.view;

import eelk.koguja.model.DomIndividualEvent;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.ObjectNotFound;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Base of the pages of an event of one person (baptism, confirmation, funeral), who is required.
 */
public abstract class VIndividualEventEdit<D extends DomIndividualEvent> extends VEventEdit<D>
{
	private PersonField person;
	/** The person a new event is for, as given before the load and as loaded. */
	private Integer presetPersonId;
	private DomPerson presetPerson;

	public VIndividualEventEdit(Composite parent)
	{
		super(parent);
	}

	@Override
	protected void addFields()
	{
		person = new PersonField(getClass().getSimpleName() + ".lblPerson", false);
	}

	/**
	 * The person of a new event, set before the load.
	 */
	protected void setPersonId(Integer personId)
	{
		presetPersonId = personId;
	}

	@Override
	protected void loadMore() throws SQLException, ObjectNotFound
	{
		super.loadMore();
		presetPerson = getMode() == SaveMode.SaveAdd ? person(presetPersonId) : null;
	}

	@Override
	protected void show()
	{
		super.show();
		person.show(record.getPersonId(), record.getPersonLastName(), record.getPersonFirstName(), record.getPersonBirthDate());
		person.show(presetPerson);
	}

	@Override
	protected boolean read() throws ParseException
	{
		if(!super.read() || !person.check(true)) return false;
		record.setPersonId(person.getId());
		return true;
	}

	@Override
	protected List<Object> values()
	{
		return with(super.values(), record.getPersonId());
	}
}
