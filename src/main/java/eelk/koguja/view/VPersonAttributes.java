/*
 * Lists the person attributes for administration; VNameList adds, renames and deletes them through
 * MAttribute, and new ones come from DomAttribute::new.
 */
package eelk.koguja.view;

import eelk.koguja.dao.MAttribute;
import eelk.koguja.model.DomAttribute;

import org.eclipse.swt.widgets.Composite;

/**
 * The extra-info attributes that persons may have (DlgPersonAttributes).
 */
public class VPersonAttributes extends VNameList<DomAttribute>
{
	public VPersonAttributes(Composite parent, int style)
	{
		super(parent, style, MAttribute::listAttributes, MAttribute.instance(), DomAttribute::new);
	}
}
