/*
 * Holds the state shared by address sequences: the address being handled, a person id, and whether
 * a change applies to every user of the address, the last settable only by subclasses. Its two
 * lookups ask how many or which persons use the address. On SQLException they report through
 * SwtExceptionHandler and return 0 or null instead of throwing.
 */
package eelk.koguja.seq;

import eelk.koguja.dao.MAddress;
import eelk.koguja.dao.MPersonSwt;
import eelk.koguja.model.DomAddress;
import eelk.koguja.model.DomPerson;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Shell;

public abstract class SeqManageAddress extends Sequence {
	public static final Logger logger = Logger.getLogger(SeqManageAddress.class);
	private DomAddress address;
	private Integer personId;
	private boolean isGlobal = false;

	public SeqManageAddress(final Shell parent) {
		super(parent);
	}

	public DomAddress getAddress() {
		return this.address;
	}

	public void setAddress(final DomAddress value) {
		this.address = value;
	}

	/**
	 * @deprecated use {@link #getPersonsUsingAddress()} instead
	 * @return how many other destinations are using this address
	 */
	@Deprecated
	protected int getAddressUsedCount() {
		try {
			// Requires an address to have been set; with a null address the getId call fails.
			return MAddress.instance().getAddressUsedCount(getAddress().getId());
		} catch (SQLException ex) {
			SwtExceptionHandler.instance().Ex(ex, logger, Resources.getString("Load")); //$NON-NLS-1$
			return 0;
		}
	}

	protected List<DomPerson> getPersonsUsingAddress() {
		try {
			return MPersonSwt.listPublicPersonsWithAddress(getAddress().getId());
		} catch (SQLException ex) {
			SwtExceptionHandler.instance().Ex(ex, logger, Resources.getString("Load")); //$NON-NLS-1$
		}
		// Reached only after a reported SQLException, so callers must handle a null list.
		return null;
	}

	public Integer getPersonId() {
		return this.personId;
	}

	public void setPersonId(final Integer value) {
		this.personId = value;
	}

	public boolean isGlobal() {
		return this.isGlobal;
	}

	protected void setGlobal(final boolean value) {
		this.isGlobal = value;
	}
}
