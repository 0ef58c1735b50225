/*
 * Lists and edits the intended uses of donations as a name list: INTENDED_USES is passed both as
 * the list source and as the model, and DomDonationIntendedUse::new makes new entries.
 */
package eelk.koguja.view;

import eelk.koguja.dao.MNameList;
import eelk.koguja.model.DomDonationIntendedUse;

import org.eclipse.swt.widgets.Composite;

/**
 * The current congregation's intended uses of donations (DlgDonationIntendedUses).
 */
public class VDonationIntendedUses extends VNameList<DomDonationIntendedUse>
{
	public VDonationIntendedUses(Composite parent, int style)
	{
		super(parent, style, MNameList.INTENDED_USES::list, MNameList.INTENDED_USES, DomDonationIntendedUse::new);
	}
}
