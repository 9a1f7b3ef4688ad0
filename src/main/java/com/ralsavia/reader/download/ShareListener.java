package com.ralsavia.reader.download;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * Navigation requests of the newsstand: screens, dialogs, the paywall and the readers
 * (ReaderNavigator implements it).
 */
public interface ShareListener {

    void showContactUs(FragmentActivity activity);

    void onFragmentAttached(FragmentActivity activity);

    void showCoupon(FragmentActivity activity);

    void showCredits(FragmentActivity activity);

    void showHomeIfAlive(FragmentActivity activity);

    void showHomeMenu(FragmentActivity activity);

    void showHomeTemplate(FragmentActivity activity);

    void showSubscriptions(FragmentActivity activity);

    void showFeed(FragmentActivity activity, int errorReasonId, CharSequence errorMessage);


    /**
     * Seven strings, the page and the preview flag; openReaderPreview opens it as a preview.
     */
    void openReader(Context context, String application_id, String share_type_name, String share_id_code,
                     String title, String image_url_thumb, String image_url_active, String image_url_grey,
                     int clickPositionY, boolean flagOpen);
    
    void onDismissed();

    void onShareRequested(FragmentActivity fragmentActivity, String package_id, String url);

    /**
     * Shares an issue (the HPUB reader's share): its link goes to the platform the user picks.
     */
    void shareIssue(FragmentActivity activity, String publicationId, String issueId, String issueName,
                    String publicationName, String issueDate, String coverUrl, String shareUrl, String message,
                    String description);

    void openReaderPreview(Context context, String package_id, String share_type_name, String share_id_code,
                     String share_title, String share_description, String share_url,
                     int clickPositionY);

    void openReaderOrPaywall(FragmentActivity fragmentActivity, String package_id, String url, String tag, String longUrl,
                         String shortCode, String emailSubject, int clickPositionY,
                         String analyticsCategory, String analyticsAction);

    /**
     * Has the same parameter list as openReaderOrPaywall.
     */
    void showPaywall(FragmentActivity fragmentActivity, String package_id, String url, String tag, String longUrl,
                          String shortCode, String emailSubject, int clickPositionY,
                          String analyticsCategory, String analyticsAction);

    /**
     * A reader's preview asks for the whole issue (its buy button, or a page past the preview):
     * the issue's paywall, as openReaderOrPaywall shows it.
     */
    default void send(Context context, String publicationId, String issueId, String issueName, String publicationName,
                      String slug, long fileSize, boolean free, String coverUrl, String issueDate) {
        openReaderOrPaywall((FragmentActivity) context, coverUrl, issueId, issueName, publicationId, publicationName,
                null, 0, null, null);
    }

}
