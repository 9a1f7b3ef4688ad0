package com.ralsavia.reader.download;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * Navigation requests of the newsstand: screens, dialogs, the paywall and the readers
 * (ReaderNavigator implements it). The parameters keep the names of share callbacks; what each
 * carries is told, in order, above its member.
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

    /**
     * Shows a feed: errorReasonId is the channel id, errorMessage its title.
     */
    void showFeed(FragmentActivity activity, int errorReasonId, CharSequence errorMessage);


    /**
     * Opens an issue in the reader of its format. The arguments: the publication id, the issue id,
     * the publication name, the issue name, the format ("pdf", "folio", "hpub"), the purchase
     * reason, the cover URL, the page (-1: the stored page) and the preview flag.
     */
    void openReader(Context context, String application_id, String share_type_name, String share_id_code,
                     String title, String image_url_thumb, String image_url_active, String image_url_grey,
                     int clickPositionY, boolean flagOpen);
    
    void onDismissed();

    /**
     * Shows web content: package_id is its title, url its address.
     */
    void onShareRequested(FragmentActivity fragmentActivity, String package_id, String url);

    /**
     * Shares an issue (the HPUB reader's share): its link goes to the platform the user picks.
     */
    void shareIssue(FragmentActivity activity, String publicationId, String issueId, String issueName,
                    String publicationName, String issueDate, String coverUrl, String shareUrl, String message,
                    String description);

    /**
     * Opens an issue as a preview: the arguments of openReader up to the purchase reason, then
     * the page.
     */
    void openReaderPreview(Context context, String package_id, String share_type_name, String share_id_code,
                     String share_title, String share_description, String share_url,
                     int clickPositionY);

    /**
     * Shows the issue's paywall when the billing test mode is on, else the sign-in when store
     * billing is. The arguments: the cover URL, the issue id, the issue name, the publication id,
     * the publication name, the description, the product id, the product title and the store
     * product id.
     */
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
    void send(Context context, String publicationId, String issueId, String issueName, String publicationName,
                      String slug, long fileSize, boolean free, String coverUrl, String issueDate);
}
