/*
 * Lists and edits the donation types as a name list, with DONATION_TYPES as both the list source
 * and the model, and DomDonationType::new making new entries.
 */
package eelk.koguja.view;

import eelk.koguja.dao.MNameList;
import eelk.koguja.model.DomDonationType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The donation types (DlgDonationTypes).
 */
public class VDonationTypes extends VNameList<DomDonationType>
{
	public VDonationTypes(Composite parent)
	{
		super(parent, SWT.NONE, MNameList.DONATION_TYPES::list, MNameList.DONATION_TYPES, DomDonationType::new);
	}
}
