/*
 * Searches the database for relatives of one person up to a given level and shows them in a result
 * pane, replacing what the pane held. setPersonResult can supply the person's own result entry,
 * which exec puts at the top of the list when the search did not already return it.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.dao.MPersonSwt;
import eelk.koguja.search.PersonResult;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VResult;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class SeqFindRelatives extends Sequence {
	private static final Logger logger = Logger.getLogger(SeqFindRelatives.class);
	private final int personId;
	private final int levelOfRelationship;
	/**
	 * Filled by the runnable and read after Operation.run returns.
	 */
	private List<PersonResult> result;
	private final VResult vResult;
	private PersonResult personResult;
	
	public SeqFindRelatives(Shell parent, VResult resultPane, int personId, int level) {
		super(parent);
		this.personId = personId;
		levelOfRelationship = level;
		vResult = resultPane;
	}

	/**
	 * Values for any other person id are ignored, so an entry for the wrong person is never
	 * prepended.
	 */
	public void setPersonResult(PersonResult value) {
		if (value.getId() != personId)
			return;
		personResult = value;
	}

	/**
	 * Performs the relatives search in the database and shows the results.
	 */
	@Override protected SeqResult exec() {
		IRunnableWithProgress r = new IRunnableWithProgress() {
			public void run(IProgressMonitor p) {
				p.beginTask(Resources.getString("Msg.SeqSearch.performingSearch"), IProgressMonitor.UNKNOWN);
				try {
					result = MPersonSwt.instance().findRelatives(personId, levelOfRelationship);
					// contains uses PersonResult equality, and inserting at index 0 puts the
					// searched person first.
					if (personResult != null && ! result.contains(personResult))
						result.add(0, personResult);
					p.done();
				} catch (SQLException e) {
					p.done();
					// The session transaction is rolled back before the error is reported.
					Session.rollback();
					SwtExceptionHandler.instance().Ex(e, logger,
							Resources.getErrString("Search"));
				}
			}
		};
		
		Operation.run(parent, true, r);
		vResult.setResults(result, VResult.ResultMode.ClearExisting);
		
		return SeqResult.SeqCompleted;
	}
}
