package com.ralsavia.reader.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;

public class AuthorizationProcedure implements AuthorizationHandler {

	@Override
    public void authorize(final Context context, PPIssue issue, final String url, final AuthorizationCallback callback) {
		// retrieve issue and product from the url in input
		List<String> segments = Uri.parse(url).getPathSegments();
        final String issueUID = segments.get(0);
        final String productUID = segments.get(1);

		// verify the authorization in the background
		new Thread(new Runnable() {
			public void run() {
				try {
					final boolean isAuthorized = BillingService.getInstance().validatePurchase(issueUID, productUID);
					ReaderApplication.postToMainThread(new Runnable() {

						@Override
						public void run() {
							onAuthorized(context, url, isAuthorized, callback);
						}
					});
				} catch (Exception error) {
					// just log the failure
					Log.e("Reader", "PPApplication.startAuthorizationProcedure - exception while verify authorization: " + error.getMessage(),
							error);
				}
			}
		}).start();
	}

	private void onAuthorized(final Context context, final String url, final boolean isAuthorized, final AuthorizationCallback cb) {
		List<String> segments = Uri.parse(url).getPathSegments();
        final String productUID = segments.get(1);
		final String issueUID = segments.get(0);

		// try to get the issue starting page
		Integer startingPage = -1;
		if (segments.size() > 2) {
			try {
				startingPage = Integer.parseInt(segments.get(2).trim());
			} catch (NumberFormatException nfe) {
				startingPage = -1;
			}
		}
		// no starting page in the url: look it up
		if (startingPage == -1) {
			startingPage = new IssueCacheCleaner().getStartingPage(productUID, issueUID);
		}

		if (isAuthorized) {
			cb.openIssue(context, issueUID, productUID, startingPage);
		} else {
			cb.openUrl(context, url);
			// unless the last path segment is "false", open the issue in the reader
			boolean readerForced = !"false".equalsIgnoreCase(segments.get(segments.size() - 1));
			if (readerForced) {
				ReaderApplication.getInstance().openUrl(context, issueUID, productUID);
			}
		}
		
		ReaderApplication.setOpeningUrl(false);
	}

}
