package eelk.koguja.view;

import eelk.koguja.dao.MBaptism;
import eelk.koguja.dao.MConfirmation;
import eelk.koguja.dao.Model;
import eelk.koguja.model.DomBaptism;
import eelk.koguja.model.DomConfirmation;
import eelk.koguja.model.DomIndividualEvent;

import java.text.ParseException;
import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Page of a baptism or of a confirmation, whose fields are the same (a baptism has also the
 * godfather flag): the event's fields, the person and the participants.
 */
public class VBaptismEdit<D extends DomIndividualEvent> extends VIndividualEventEdit<D>
{
	private final boolean baptism;
	private Button chkGodFather;

	/**
	 * @param baptism true for a page of baptisms (D DomBaptism), false for one of confirmations
	 *          (D DomConfirmation)
	 */
	public VBaptismEdit(Composite parent, boolean baptism)
	{
		super(parent);
		this.baptism = baptism;
		if(!baptism)
		{
			chkGodFather.setVisible(false);
			((GridData)chkGodFather.getLayoutData()).exclude = true;
		}
	}

	@Override
	protected void addFields()
	{
		super.addFields();
		chkGodFather = addCheck("VBaptismEdit.chkGodFather");
	}

	public void setBaptizedPersonId(Integer personId)
	{
		setPersonId(personId);
	}

	public void setConfirmedPersonId(Integer personId)
	{
		setPersonId(personId);
	}

	public D getBaptism()
	{
		return getRecord();
	}

	public D getConfirmation()
	{
		return getRecord();
	}

	@Override
	protected String kind()
	{
		return baptism ? "baptism" : "confirmation";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Model<D, ?, ?> model()
	{
		return (Model<D, ?, ?>)(baptism ? MBaptism.instance() : MConfirmation.instance());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected D newRecord()
	{
		return (D)(baptism ? new DomBaptism() : new DomConfirmation());
	}

	@Override
	protected void show()
	{
		super.show();
		chkGodFather.setSelection(baptism && ((DomBaptism)record).getIsGodFather());
	}

	@Override
	protected boolean read() throws ParseException
	{
		if(!super.read()) return false;
		if(baptism) ((DomBaptism)record).setIsGodFather(chkGodFather.getSelection());
		return true;
	}

	@Override
	protected List<Object> values()
	{
		return with(super.values(), baptism && ((DomBaptism)record).getIsGodFather());
	}
}
