/*
 * Runs a search built from a search view's form, shows the hits in a result view and records the
 * query in the search history. exec reads the expression from vSearch and runs model.search inside
 * a progress operation. Only on success does it pass the list to vResult, add a history item,
 * refresh the history menu and post a hit count to the status line.
 */
package eelk.koguja.seq;

import eelk.koguja.Session;
import eelk.koguja.dao.Model;
import eelk.koguja.dlg.DlgMain;
import eelk.koguja.search.Expression;
import eelk.koguja.search.Result;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.view.VMain;
import eelk.koguja.view.VResult;
import eelk.koguja.view.VSearch;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class SeqSearch<S extends Expression,R extends Result> extends Sequence {
	private static final Logger logger = Logger.getLogger(SeqSearch.class);

	private final VResult.ResultMode resultMode;
	/**
	 * Written by the progress runnable and read back by exec once the operation returns. Null
	 * means the search failed.
	 */
	private List<R> result;

	private final VSearch<S> vSearch;
	private final VResult vResult;
	private final Model<?,S,R> model;
	/**
	 * Message key prefix: the key itself is formatted with the count, and the key with "1"
	 * appended is used for a single hit.
	 */
	private final String resultMsg;

	public SeqSearch(VSearch<S> vSearch, VResult vResult, Model<?,S,R> model,
	                 VResult.ResultMode resultMode, String resultMsg) {
		super(DlgMain.instance().getShell());
		this.vSearch = vSearch;
		this.vResult = vResult;
		this.model = model;
		this.resultMode = resultMode; 
		this.resultMsg = resultMsg;
	}

	@Override
	protected SeqResult exec() {
		final VMain vMain = DlgMain.instance().getVMain();

		final S expression = vSearch.createExp();
		vSearch.fillExp(expression);
		IRunnableWithProgress r = new IRunnableWithProgress() {

			@Override
			public void run(IProgressMonitor p) {
				p.beginTask(Resources.getString("Msg.SeqSearch.performingSearch"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
				try {
					result = model.search(expression);
					p.done();
				}
				catch (SQLException e1) {
					p.done();
					Session.rollback();
					SwtExceptionHandler.instance().Ex(e1, logger, Resources.getErrString("Search")); //$NON-NLS-1$
				}
			}
		};
		// Reset, so that a failed search leaves no result behind to show.
		result = null;
		Operation.run(parent, true, r);
		// A failed search has been reported; the rows, history and status line stay as they were.
		if (result == null)
			return SeqResult.SeqFailed;

		vResult.setResults(result, resultMode);

		vSearch.addHistoryItem(expression);
		vMain.getSearchComposite().refreshHistoryMenu();

		// The count comes from vResult, not from result. With a prefix "found" and 5 hits, the
		// "found" text is formatted with 5, while one hit uses "found1" unformatted. An empty list
		// still counts as success and uses the plural form with 0.
		String msg = vResult.getResults().size  () == 1 ?
		                 Resources.getMsgString   (resultMsg + "1") //$NON-NLS-1$
		             :
		                 MessageFormat.format(Resources.getMsgString(resultMsg), vResult.getResults().size());
		DlgMain.instance().setStatusLineMessage(msg);
		return SeqResult.SeqCompleted;
	}
}
