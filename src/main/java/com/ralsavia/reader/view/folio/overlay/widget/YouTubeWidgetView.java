/*
 * Shows a play icon for a video overlay, downloads the video's thumbnail in the background as the
 * view's background, and opens the video on a confirmed single tap. The video id is the last path
 * segment of the model's URI. The tap builds an embed URL from that id and targets the YouTube
 * app, falling back to any handler when the app is not installed. Thumbnails go through the host's
 * bitmap cache, so a cached one skips the network.
 */
package com.ralsavia.reader.view.folio.overlay.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.folio.widget.YouTubeOverlay;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.ScrollGateView;
import com.ralsavia.reader.view.folio.overlay.OverlayContainer;
import com.ralsavia.reader.view.folio.overlay.OverlayView;

import java.io.InputStream;
import java.net.URL;

public class YouTubeWidgetView extends OverlayView {

    private final YouTubeOverlay model;
    /**
     * Last path segment of the model URI; for example, a path ending in a/b/abc123 gives abc123.
     */
    private final String videoId;

    public YouTubeWidgetView(Context context, OverlayContainer folioContainer, boolean isOnTablet, float pageScale, FolioHost viewHost, ScrollGateView scrollGate, PPFolioViewPager pager, YouTubeOverlay overlayData) {
        super(context, overlayData, folioContainer, pageScale, viewHost, scrollGate, pager, isOnTablet);

        this.model    = overlayData;
        this.viewHost = viewHost;

        ImageView imageView = new ImageView(this.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // CENTER keeps the play icon at its natural size in the middle, above the thumbnail
        // background.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(android.R.drawable.ic_media_play);
        this.addView(imageView);

        Uri uri = Uri.parse(this.model.notifyEnterView());
        videoId = extractVideoId(uri);

        // The download starts during construction, and its result is applied on the main thread in
        // onPostExecute.
        new YouTubePreviewDownloader(videoId).execute();
    }

    /**
     * Claiming the down event lets the later single-tap callbacks arrive.
     */
    @Override public boolean onDown(MotionEvent event) {
        return true;
    }

    /**
     * Fires only once a double tap is ruled out.
     */
    @Override public boolean onSingleTapConfirmed(MotionEvent event) {
        String url = this.model.notifyEnterView();
        this.openInYouTube(url);
        return true;
    }

    @Override public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    private String extractVideoId(Uri uri) {
        String path = "";
        try {
            path = uri.getLastPathSegment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    private void openInYouTube(String url) {
        // The target is rebuilt from videoId, so the argument's value is replaced.
        url = String.format("http://www.youtube.com/embed/%s", videoId);
        AnalyticsManager
                .getInstance()
                .trackIssueSection(overlayData.getIssue().getId(), "webview", null, overlayData.getName());

        Log.d("FolioReader", String.format("YouTubeWidgetView.playVideoInYouTubeApplication - opening youtube video: %s", url));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PackageManager pm = getContext().getPackageManager();

        if (URLUtil.isValidUrl(url)) {
            try {
                // Throws NameNotFoundException when the app is absent, which leads to the generic
                // view intent below.
                pm.getPackageInfo("com.google.android.youtube", PackageManager.GET_ACTIVITIES);
                intent.setPackage("com.google.android.youtube");
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException notFoundException) {
                // A missing activity is only logged, and nothing is opened.
                Log.d("FolioReader", "WebViewOverlayView.playVideoInYouTubeApplication - unable to start activity", notFoundException);
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("FolioReader", "WebViewOverlayView.playVideoInYouTubeApplication - unable to load youtube application", e);
                Intent internetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(internetIntent);
            }
        }
    }

    private class YouTubePreviewDownloader extends AsyncTask<Void, Void, Void> {

        private final String urlTemplate = "http://img.youtube.com/vi/%s/hqdefault.jpg";
        private Bitmap bitmap;
        private final String videoId;

        private YouTubePreviewDownloader(String videoId) {
            this.videoId = videoId;
        }

        @Override protected Void doInBackground(Void... voids) {
            return downloadPreview(voids);
        }

        @Override protected void onPostExecute(Void aVoid) {
            showPreview(aVoid);
        }

        protected Void downloadPreview(Void... voids) {
            String url = String.format(this.urlTemplate, videoId);
            try {
                bitmap = viewHost.getCachedBitmap(url);
                // A missing or recycled cached bitmap triggers a fresh download; the decoded
                // result is cached even when decodeStream returns null.
                if (bitmap == null || bitmap.isRecycled()) {
                    InputStream inputStream = new URL(url).openConnection().getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    viewHost.cacheBitmap(url, bitmap);
                }
            } catch (Exception e) {
                // Any failure is logged and leaves bitmap unset, or null, which showPreview then
                // reports.
                e.printStackTrace();
            }
            return null;
        }

        protected void showPreview(Void result) {
            // Sets the thumbnail as the view background, so it sits behind the play icon.
            if (bitmap != null && !bitmap.isRecycled()) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                YouTubeWidgetView.this.setBackgroundDrawable(drawable);
            } else {
                Log.d("FolioReader", String.format("YouTubeWidgetView.YouTubePreviewDownloader.onPostExecute - bitmap %s recycled. aborting", videoId));
            }
        }
    }
}
