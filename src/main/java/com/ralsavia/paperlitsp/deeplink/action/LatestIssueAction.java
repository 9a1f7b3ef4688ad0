/*
 * Opens the first issue of the app's publication by chaining two asynchronous loads. The content
 * service loads the app config, whose publication id goes to the article loader; that loader's
 * onLoaded takes the edition's first issue, builds a READ link and executes the action parsed from
 * it. Error, empty and appended callbacks do nothing, so failures end the chain silently.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.paperlitcore.domain.AppConfig;
import com.ralsavia.paperlitcore.domain.Edition;
import com.ralsavia.paperlitcore.domain.IssueInfo;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.navigation.RalsaviaUri;
import com.ralsavia.paperlitsp.errors.InvalidCommandException;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.interactor.ArticleLoader;
import com.ralsavia.paperlitsp.domain.interactor.ContentService;
import com.ralsavia.reader.download.ShareListener;

import java.util.HashMap;
import java.util.List;

public class LatestIssueAction extends DeepLinkAction {
    ShareListener navigator;

    ContentService contentService;

    ArticleLoader issueService;


    LatestIssueAction(android.support.v4.app.FragmentActivity activity, String uri) {
        super(activity, uri);
        FragmentInjector.inject(this);
    }

    @Override
    public void execute() {
        openFirstIssue();
    }

    private void openFirstIssue() {
        // The article load runs inside the configuration callback, so it starts only after the
        // configuration has arrived.
        contentService.loadConfiguration(new ContentService.ContentCallback() {
            @Override
            public void onLoaded(final AppConfig settings, HashMap<String, String> countries) {
                final String publicationId = settings.getPublicationId();

                issueService.loadArticles(publicationId, 0, new ArticleLoader.ArticleCallback() {

                    @Override
                    public void onLoaded(String s, Edition edition, List<com.ralsavia.reader.model.IssueInfo> issues) {
                        // Only the issue at index 0 of the loaded edition is opened; the issues
                        // list passed to the callback is not read.
                        final IssueInfo issue = edition.getIssue(0);
                        int folioAssetId = 0;

                        try {
                            String issueUri = String.format("ralsavia://READ/%s/%s/%s",
                                    issue.getPublicationCode(),
                                    issue.getIssueCode(),
                                    folioAssetId);
                            RalsaviaUri uri = RalsaviaUri.parse(activity, issueUri);
                            DeepLinkAction action = uri.resolveAction();
                            action.execute();
                        } catch (InvalidCommandException e) {
                            // A rejected link is printed and the chain stops.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAppended(String s, Edition edition, List<com.ralsavia.reader.model.IssueInfo> issues) {

                    }

                    @Override
                    public void onError(BillingError billingError) {

                    }

                    @Override
                    public void onEmpty() {

                    }
                });
            }

            // A configuration load failure is dropped, so the article load never starts.
            @Override
            public void onError(BillingError billingError) {

            }
        });
    }
}
