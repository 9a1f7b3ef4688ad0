/*
 * Reopens the issue stored in the newsstand settings, or falls back to the latest issue when none
 * is stored. Rather than navigating itself, it composes a ralsavia link, parses it into another
 * DeepLinkAction through RalsaviaUri and executes that action, so the READ or OPENLATESTISSUE
 * handling does the real work.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.IssueInfo;
import com.ralsavia.paperlitsp.navigation.RalsaviaUri;
import com.ralsavia.paperlitsp.errors.InvalidCommandException;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.interactor.ArticleLoader;
import com.ralsavia.paperlitsp.domain.interactor.ContentService;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.util.IssueCacheCleaner;

public class LastIssueAction extends DeepLinkAction {

    ShareListener navigator;

    AppConfiguration2 configuration;

    ContentService contentService;

    ArticleLoader issueService;

    LastIssueAction(android.support.v4.app.FragmentActivity activity, String uri) {
        super(activity, uri);
        FragmentInjector.inject(this);
    }

    @Override
    public void execute() {
        // A non-null publication code in the stored settings counts as a current issue.
        boolean read = hasCurrentIssue();
        if (read)
            openIssueRead();
        else
            openLatestIssue();
    }
    private void openLatestIssue(){
        try {
            String issueUri = String.format("ralsavia://OPENLATESTISSUE");
            RalsaviaUri uri = RalsaviaUri.parse(activity, issueUri);
            DeepLinkAction action = uri.resolveAction();
            action.execute();

        } catch (InvalidCommandException e) {
            // A link the parser rejects is only printed; nothing opens.
            e.printStackTrace();
        }

    }

    private boolean hasCurrentIssue() {
        IssueInfo issue = currentIssue();
        return issue.getPublicationCode() != null;
    }

    private void openIssueRead(){
        IssueInfo issue = currentIssue();

        int folioId = new IssueCacheCleaner().computeIssueId(
                issue.getIssueCode(),
                issue.getPublicationCode());

        try {
            String issueUri = String.format("ralsavia://READ/%s/%s/%s",
                    issue.getPublicationCode(),
                    issue.getIssueCode(),
                    folioId);
            RalsaviaUri uri = RalsaviaUri.parse(activity, issueUri);
            DeepLinkAction action = uri.resolveAction();
            action.execute();

        } catch (InvalidCommandException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the newsstand settings from the injected configuration on each call, so both the check
     * and the reopen see its current value.
     */
    private IssueInfo currentIssue() {
        return configuration.getNewsstandSettings();
    }
}
