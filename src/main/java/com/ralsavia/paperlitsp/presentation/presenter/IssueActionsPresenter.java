/*
 * Carries out user actions on a single issue for a FragmentActivity host: it publishes detail
 * updates by local broadcast, shows a table-of-contents dialog, and opens the issue. Every public
 * action first stores the issue, so getIssue returns the most recent one, which PurchaseReceiver
 * compares against purchases. Opening branches on the issue's status: openable issues go to the
 * reader through the ShareListener, consumable ones start a purchase, and the rest go to
 * openReaderOrPaywall. detach drops the activity and the opener.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralsavia.paperlitsp.di.PurchaseHandler;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.download.ShareListener;
import com.webtrekk.android.tracking.Webtrekk;

public class IssueActionsPresenter implements IssueActions {

    private IssueModel issue;
    private FragmentActivity activity;
    private ShareListener issueOpener;

    public IssueActionsPresenter(FragmentActivity activity, ShareListener opener) {
        this.activity = activity;
        this.issueOpener = opener;
    }

    /**
     * Re-sends the stored issue on attach so a details screen that attaches later still gets the
     * current state; with no issue stored, nothing is sent.
     */
    @Override
    public void attach(Context context) {
        if (issue != null) {
            sendDetailsUpdate();
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void detach() {
        activity = null;
        issueOpener = null;
    }

    @Override
    public void updateDetails(IssueModel issue) {
        this.issue = issue;
        sendDetailsUpdate();
    }

    private void sendDetailsUpdate() {
        // The intent carries the whole IssueModel as an extra and is sent through the Context from
        // Webtrekk.getContext(), not the attached Context.
        if (issue != null) {
            // Notify IssueDetailsFragment of the updated issue
            Intent notifyUpdate = new Intent("IssueDetailsFragment.updateDetailInfo");
            notifyUpdate.putExtra("paperlitsp.issuemodel", issue);
            LocalBroadcastManager.getInstance(Webtrekk.getContext()).sendBroadcast(notifyUpdate);
        }
    }

    @Override
    public void open(IssueModel issue) {
        this.issue = issue;
        openIssue(issue, -1);
    }

    @Override
    public void showTableOfContents(IssueModel issue) {
        this.issue = issue;
        // An issue whose web URL is null or empty shows no dialog, but it is still stored as the
        // current issue.
        if (!TextUtils.isEmpty(issue.getWebUrl())) {
            SPTableOfContentsDialogFragment tocFragment = new SPTableOfContentsDialogFragment();
            boolean vertical = true;
            tocFragment.setIssue(vertical, issue);
            if (activity != null) {
                tocFragment.show(activity.getSupportFragmentManager(),
                        "PPNativeHomeActivity.tocFragment");
            }
        }
    }

    @Override
    public IssueModel getIssue() {
        return this.issue;
    }

    @Override
    public void openAtPage(IssueModel issue, int page) {
        this.issue = issue;
        openIssue(issue, page);
    }

    /**
     * open passes page -1 and openAtPage passes the caller's page; only the openable branch
     * forwards the page.
     */
    private void openIssue(IssueModel issue, int page) {
        if (issue.getType().isOpenable()) {
            if (issueOpener != null) {
                issueOpener.openReader(activity,
                        issue.getPublicationCode(),
                        issue.getIssueCode(),
                        issue.getSubtitle(),
                        issue.getSummary(),
                        issue.getFormat(),
                        issue.getAccessType(),
                        issue.getCoverUri().toString(),
                        page,
                        issue.isReadable());
            }
        } else if (issue.getType().equals(IssueStatus.CONSUMABLE)) {
            PurchaseHandler purchaser = new PurchaseHandler(activity, issue);
            purchaser.purchase();
        } else {
            // Neither openable nor consumable: the opener chooses between reader and paywall, and
            // a missing cover URI is sent as an empty string.
            this.issueOpener.openReaderOrPaywall(this.activity,
                    issue.getCoverUri() != null ? issue.getCoverUri().toString() : "",
                    issue.getIssueCode(),
                    issue.getSummary(),
                    issue.getPublicationCode(),
                    issue.getSubtitle(),
                    issue.getDescription(),
                    issue.getPosition(),
                    issue.getFolioId(),
                    issue.getStoragePath());
        }
    }
}
