package eelk.koguja.view;

import eelk.koguja.Session;
import eelk.koguja.Session.SearchMode;
import eelk.koguja.dao.MBaptism;
import eelk.koguja.dao.MConfirmation;
import eelk.koguja.dao.MDonation;
import eelk.koguja.dao.MFuneral;
import eelk.koguja.dao.MPerson;
import eelk.koguja.dao.MWedding;
import eelk.koguja.dao.Model;
import eelk.koguja.model.DomGroup;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.DonationHistoryResult;
import eelk.koguja.search.Expression;
import eelk.koguja.search.Result;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Content of the main window: the navigation panel on the left; on the right the search view of
 * the current mode above its result list and the preview tabs. Each mode brings a search view,
 * a result view, the model that searches and a hit-count message; addModes lists them.
 */
public class VMain extends View
{
	private static final Logger logger = Logger.getLogger(VMain.class);

	private VNavi vNavi;
	private VSearchComposite searchComposite;
	private VResultComposite resultComposite;
	private VPreviewComposite previewComposite;
	private VPersonSearchSimple vPersonSearch;
	private SearchMode mode;

	public VMain(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected void initControls()
	{
		setLayout(new GridLayout(2, false));

		vNavi = new VNavi(this, SWT.NONE, this);
		vNavi.setLayoutData(new GridData(GridData.FILL_VERTICAL));

		Composite right = new Composite(this, SWT.NONE);
		right.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		right.setLayout(layout);

		searchComposite = new VSearchComposite(right, SWT.NONE);
		searchComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		SashForm sash = new SashForm(right, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		resultComposite = new VResultComposite(sash, SWT.NONE);
		previewComposite = new VPreviewComposite(sash, SWT.NONE);
		sash.setWeights(new int[] {60, 40});

		addModes();
		setMode(SearchMode.PERSON);
	}

	/**
	 * Adds the modes, one call each. A mode added later needs here its search view (created in
	 * searchComposite.getStack()), its result view (created in resultComposite), its model and its
	 * hit-count key (Msg.key for n hits, Msg.key1 for one), and in the message bundle its
	 * navigation label VNavi.<mode name>.
	 */
	private void addModes()
	{
		Composite stack = searchComposite.getStack();
		vPersonSearch = new VPersonSearchSimple(stack);
		addMode(vPersonSearch, new VPersonResult(resultComposite), MPerson.instance(), "Found");
		addMode(new VEventSearchSimple<>(stack, SearchMode.BAPTISM),
				new VEventResult(resultComposite, SearchMode.BAPTISM), MBaptism.instance(), "FoundBaptisms");
		addMode(new VEventSearchSimple<>(stack, SearchMode.CONFIRMATION),
				new VEventResult(resultComposite, SearchMode.CONFIRMATION), MConfirmation.instance(), "FoundConfirmations");
		addMode(new VWeddingSearchSimple(stack), new VWeddingResult(resultComposite), MWedding.instance(), "FoundWeddings");
		addMode(new VEventSearchSimple<>(stack, SearchMode.FUNERAL),
				new VEventResult(resultComposite, SearchMode.FUNERAL), MFuneral.instance(), "FoundFunerals");
		addMode(new VDonationSearchSimple(stack), new VDonationResult(resultComposite), MDonation.instance(), "FoundDonations");
	}

	private <S extends Expression, R extends Result> void addMode(VSearch<S> search, VResult result,
			Model<?, S, R> model, String foundKey)
	{
		searchComposite.add(search, result, model, foundKey);
		resultComposite.add(result);
		vNavi.addMode(search.getMode());
	}

	public VNavi getVNavi()
	{
		return vNavi;
	}

	public VSearchComposite getSearchComposite()
	{
		return searchComposite;
	}

	public VResultComposite getResultComposite()
	{
		return resultComposite;
	}

	public VPreviewComposite getPreviewComposite()
	{
		return previewComposite;
	}

	/**
	 * Returns the current mode; never null.
	 */
	public SearchMode getMode()
	{
		return mode;
	}

	/**
	 * Shows the search and result views of mode and makes it the session's mode. A mode whose
	 * views have not been added keeps the current mode.
	 */
	public void setMode(SearchMode mode)
	{
		if(resultComposite.getResult(mode) == null)
		{
			logger.debug("No views for mode " + mode);
			return;
		}
		this.mode = mode;
		if(Session.current() != null) Session.current().setMode(mode);
		searchComposite.show(mode);
		resultComposite.show(mode);
		vNavi.show(mode);
	}

	/**
	 * Returns a new list of the rows of mode's result view (empty for a mode without one).
	 */
	public List<Result> getResults(SearchMode mode)
	{
		VResult r = resultComposite.getResult(mode);
		return r == null ? new ArrayList<Result>() : r.getResults();
	}

	/**
	 * Returns a new list of the selected rows of mode's result view (empty for a mode without one).
	 */
	public List<Result> getSelectedResults(SearchMode mode)
	{
		VResult r = resultComposite.getResult(mode);
		return r == null ? new ArrayList<Result>() : r.getSelectedResults();
	}

	public List<Result> getCurrentResults()
	{
		return getResults(mode);
	}

	public List<Result> getCurrentSelectedResults()
	{
		return getSelectedResults(mode);
	}

	/**
	 * Sets the groups of the person search's group filter. May be called outside the user
	 * interface thread.
	 */
	public void setGroups(final List<DomGroup> groups)
	{
		getDisplay().syncExec(new Runnable()
		{
			public void run()
			{
				vPersonSearch.setGroups(groups);
			}
		});
	}

	/**
	 * Makes the current mode the session's mode (a new session starts in PERSON) and lays the
	 * view out again. May be called outside the user interface thread.
	 */
	public void refresh()
	{
		getDisplay().syncExec(new Runnable()
		{
			public void run()
			{
				if(Session.current() != null) Session.current().setMode(mode);
				layout(true, true);
			}
		});
	}

	/**
	 * Opens a preview tab for each of the first count results, in the preview of the current mode.
	 * A row of a donation history search previews its version.
	 */
	public void addObjectPreview(List<Result> results, int count)
	{
		for(int i = 0; i < count && i < results.size(); i++)
		{
			Result r = results.get(i);
			final VRecordPreview preview = createPreview(previewComposite.getFolder());
			preview.setObjectID(r.getId());
			if(r instanceof DonationHistoryResult) preview.setHistoryID(((DonationHistoryResult)r).selectedHistoryId);
			Operation.run(getShell(), true, new IRunnableWithProgress()
			{
				public void run(IProgressMonitor p)
				{
					try
					{
						preview.load(p);
						preview.loadHistory();
					}
					catch(SQLException e)
					{
						Session.rollback();
						SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Load"));
					}
					catch(ObjectNotFound e)
					{
						SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("ObjectNotFound"));
					}
				}
			});
			if(preview.getTitle() == null)
			{
				preview.dispose();
				continue;
			}
			preview.refresh();
			previewComposite.addTab(preview, preview.getTitle());
		}
	}

	/**
	 * Returns a new preview of the current mode's records.
	 */
	private VRecordPreview createPreview(Composite parent)
	{
		switch(mode)
		{
			case PERSON: return new VPersonPreview(parent);
			case DONATION: return new VDonationPreview(parent);
			case BAPTISM: return new VRecordPreview(parent, MBaptism.instance());
			case CONFIRMATION: return new VRecordPreview(parent, MConfirmation.instance());
			case WEDDING: return new VRecordPreview(parent, MWedding.instance());
			default: return new VRecordPreview(parent, MFuneral.instance());
		}
	}
}
