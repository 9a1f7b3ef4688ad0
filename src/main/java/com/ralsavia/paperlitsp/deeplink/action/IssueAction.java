/*
 * Opens one issue named by the link, either in the reader at a given page or through a purchase or
 * paywall path. The constructor reads feed name, issue name and page index from path segments 1, 2
 * and 3 right after injection; execute passes the first two to the issue list loader, whose
 * onLoaded callback builds issue models and decides what to open. Readable issues open directly at
 * the stored page, and the rest go to openIssueOrPurchase.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import android.view.View;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.domain.Edition;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.di.PurchaseHandler;
import com.ralsavia.paperlitsp.interactor.IssueListLoader;
import com.ralsavia.paperlitsp.interactor.IssueListLoaderImpl;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.issue.IssueListBuilder;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.model.IssueInfo;
import com.ralsavia.reader.model.issue.IssueStatus;

import java.util.List;

public class IssueAction extends DeepLinkAction implements IssueListLoader.IssueListCallback {
    IssueListLoaderImpl issueLoader;

    ShareListener navigator;

    IssueListBuilder issueMapper;

    TransactionCache billingService;

    private android.support.v4.app.FragmentActivity activity2;

    private String feedName;
    private String issueName;
    private int pageIndex;

    public IssueAction(android.support.v4.app.FragmentActivity activity, String uri) {
        super(activity, uri);
        FragmentInjector.inject(this);
        // A second reference to the same activity the base class stores; all later navigation in
        // this class passes this one.
        activity2 = activity;
        // These reads depend only on the link; a non-numeric fourth segment makes Integer.valueOf
        // in readPageIndex throw from the constructor itself.
        feedName = readFeedName();
        issueName = readIssueName();
        pageIndex = readPageIndex();
    }

    private String readFeedName()
    {
        List<String> segments = getPathSegments();
        // When the segment is missing the literal text "NULL" is returned, not a null reference,
        // and that text is what execute sends to the loader.
        if(!hasFeedSegment(segments))
            return "NULL";

        return segments.get(1);
    }

    private boolean hasFeedSegment(List<String> path)
    {
        return path.size() > 1;
    }

    private String readIssueName()
    {
        List<String> segments = getPathSegments();
        if(!hasIssueSegment(segments))
            return"NULL";

        return segments.get(2);
    }

    private boolean hasIssueSegment(List<String> path)
    {
        return path.size() > 2;
    }

    /**
     * With no fourth segment the page defaults to 0; for "a/f/i/7" the split gives four pieces and
     * the page is 7.
     */
    private int readPageIndex()
    {
        List<String> segments = getPathSegments();
        if(!hasPageSegment(segments))
            return 0;

        String page = segments.get(3);
        return Integer.valueOf(page);
    }

    private boolean hasPageSegment(List<String> path)
    {
        return path.size() > 3;
    }

    @Override
    public void execute() {
        issueLoader.loadIssueList(feedName, issueName, this);
    }

    private void handleLoadedIssues(String publicationCode, Edition edition, List<IssueInfo> filtered) {
        // Only the first built model is used; the billing cache's current transactions go into the
        // build together with the edition and the loaded issues.
        IssueModel issue = (IssueModel) issueMapper.buildIssueList(
                publicationCode,
                edition,
                billingService.getTransactions(),
                filtered).get(0);

        if(issue.getType().isReadable())
        {
            openIssueAtPage(issue);
            return;
        }

        // Before a non-readable issue is handled, the home activity's billing view is set to GONE;
        // other activity types skip this step.
        if(activity2 instanceof PPNativeHomeActivity)
            ((PPNativeHomeActivity)activity2).setBillingState(View.GONE);
        openIssueOrPurchase(issue);
    }

    private void openIssueOrPurchase(IssueModel issue)
    {
        // A CONSUMABLE issue goes to an in-app purchase. Every other non-readable status opens
        // through navigator.openReaderOrPaywall.
        if (issue.getType().equals(IssueStatus.CONSUMABLE)) {
            PurchaseHandler inappHandler = new PurchaseHandler(activity2, issue);
            inappHandler.purchase();
        } else {
            navigator.openReaderOrPaywall(activity2,
                    issue.getCoverUri().toString(),
                    issue.getIssueCode(),
                    issue.getSummary(),
                    issue.getPublicationCode(),
                    issue.getSubtitle(),
                    "",
                    issue.getPosition(),
                    issue.getFolioId(),
                    issue.getStoragePath());
        }
    }

    private void openIssueAtPage(IssueModel issue) {
        // Passes the page parsed from the link, which is 0 when the link had no fourth segment.
        navigator.openReader(activity2,
                issue.getPublicationCode(),
                issue.getIssueCode(),
                issue.getSubtitle(),
                issue.getSummary(),
                issue.getFormat(),
                "",
                issue.getCoverUri().toString(),
                pageIndex,
                false);
    }

    @Override
    public void onLoaded(String s, Edition edition, List<IssueInfo> issues) {
        handleLoadedIssues(s, edition, issues);
    }

    /**
     * Load failures are ignored, so the link then opens nothing.
     */
    @Override
    public void onError() {

    }
}
