package com.ralsavia.reader.download;

import android.content.Context;
import android.support.v4.app.p;

/**
 * Callbacks for fragment lifecycle steps and share events. Each lifecycle method receives the p
 * instance it concerns. onOpenShare is overloaded: one form takes image URLs and a flag, the other
 * a description and URL.
 */
public interface ShareListener {

    void onFragmentCreated(p activity);

    void onFragmentAttached(p activity);

    void onFragmentStarted(p activity);

    void onFragmentResumed(p activity);

    void onFragmentPaused(p activity);

    void onFragmentStopped(p activity);

    void onFragmentDestroyed(p activity);

    void onFragmentDetached(p activity);

    void onShareError(p activity, int errorReasonId, CharSequence errorMessage);


    /**
     * Carries thumbnail, active and grey image URLs plus flagOpen, unlike the overload below.
     */
    void onOpenShare(Context context, String application_id, String share_type_name, String share_id_code,
                     String title, String image_url_thumb, String image_url_active, String image_url_grey,
                     int clickPositionY, boolean flagOpen);
    
    void onDismissed();

    void onShareRequested(p fragmentActivity, String package_id, String url);

    void onOpenShare(Context context, String package_id, String share_type_name, String share_id_code,
                     String share_title, String share_description, String share_url,
                     int clickPositionY);

    void onShareDetailed(p fragmentActivity, String package_id, String url, String tag, String longUrl,
                         String shortCode, String emailSubject, int clickPositionY,
                         String analyticsCategory, String analyticsAction);

    /**
     * Has the same parameter list as onShareDetailed.
     */
    void onShareCompleted(p fragmentActivity, String package_id, String url, String tag, String longUrl,
                          String shortCode, String emailSubject, int clickPositionY,
                          String analyticsCategory, String analyticsAction);

}
