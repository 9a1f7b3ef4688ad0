/*
 * Decides whether a URL may open a given issue, then routes it to the callback. authorize takes
 * the first two path segments as publication and issue ids and compares them, ignoring case, with
 * the PPIssue on a new thread. It posts the boolean result back to the main thread. There,
 * onAuthorizationVerified picks a page and calls either openIssue or openUrl, then clears
 * ReaderApplication's opening-URL flag.
 */
package com.ralsavia.paperlitsp.app;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AuthorizationCallback;
import com.ralsavia.reader.util.AuthorizationHandler;
import com.ralsavia.reader.util.IssueCacheCleaner;

import java.util.List;

public class AuthorizationVerifier implements AuthorizationHandler {

    @Override
    public void authorize(final Context context, final PPIssue issue, final String url, final AuthorizationCallback callback) {

        final List<String> parameters = Uri.parse(url).getPathSegments();
        final String publicationId = parameters.get(0);
        final String issueId = parameters.get(1);

        // Verify authorization to open the issue specified by the scheme
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    boolean authorized = issue != null && issue.getPublicationId().equalsIgnoreCase(publicationId)
                            && issue.getIssueId().equalsIgnoreCase(issueId);
                    ReaderApplication.postToMainThread(new Runnable() {

                        @Override
                        public void run() {
                            onAuthorizationVerified(context, url, authorized, callback);
                        }
                    });
                } catch (Exception e) {
                    // A failure in the check, such as a null id on the issue, is only logged, so
                    // neither callback method runs.
                    Log.e("Ralsavia", "PPApplication.startAuthorizationProcedure - exception while verify authorization: " + e.getMessage(),
                            e);
                }
            }
        });
        t.start();
    }

    /**
     * Callback triggered once authorization verification is done
     *
     * @param openingUrl Url that triggered this procedure
     * @param authorized Authorization status
     */
    private void onAuthorizationVerified(final Context context, final String openingUrl, final boolean authorized,
            final AuthorizationCallback callback) {
        List<String> parameters = android.net.Uri.parse(openingUrl).getPathSegments();
        String publicationId = parameters.get(0);
        String issueId = parameters.get(1);
        // -1 marks "no page". A third segment " 7 " gives 7, while "abc" leaves -1, and an
        // explicit "-1" also falls through to the cached page lookup below.
        Integer pageNum = -1;
        if (parameters.size() > 2) {
            try {
                pageNum = Integer.parseInt(parameters.get(2).trim());
            } catch (NumberFormatException e) {
                // do nothing
            }
        }
        if (pageNum == -1) {
            IssueCacheCleaner ppIssueCacheCleaner = new IssueCacheCleaner();
            pageNum = ppIssueCacheCleaner.getPageNumber(issueId, publicationId);
        }
        if (authorized) {
            callback.openIssue(context, publicationId, issueId, pageNum);
        } else {
            callback.openUrl(context, openingUrl);
        }
        ReaderApplication.setOpeningUrl(false);
    }
}
