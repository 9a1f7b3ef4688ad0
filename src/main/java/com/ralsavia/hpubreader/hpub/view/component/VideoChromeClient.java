/*
 * Handles HTML5 full-screen video for a page and logs page console messages. onShowCustomView
 * either places the video frame in the host layout's video slot, hiding web content and touch
 * areas, or reads the video URI from private fields and starts an external player.
 * onHideCustomView undoes this: it notifies the stored callback, restores web content, empties the
 * video slot and shows the touch areas again. The page view also calls onHideCustomView on pause.
 */
package com.ralsavia.hpubreader.hpub.view.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ralsavia.hpubreader.R;
import com.ralsavia.reader.util.AppUtils;

import java.lang.reflect.Field;

class VideoChromeClient extends WebChromeClient {

    public static final String TAG = VideoChromeClient.class.getSimpleName();

    private View hostView;
    private CustomViewCallback customViewCallback;
    private final Activity activity;
    /**
     * Null until the first full-screen request; onHideCustomView checks it before touching the
     * layout.
     */
    private ViewGroup container;

    public VideoChromeClient(final Activity activity, View hostView) {
        this.hostView = hostView;
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d(TAG, "consoleMessage: " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {

        super.onShowCustomView(view, callback);
        // The container and video slot come from hostView and the touch areas from the activity,
        // so both layouts need these ids.
        container = (ViewGroup) hostView.findViewById(R.id.container);
        // Views that are not a FrameLayout are ignored, and their callback is not stored.
        if (view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;
            customViewCallback = callback;

            if (AppUtils.playsVideoInline()) {
                showVideoContainer();
                ViewGroup viewContainer = (ViewGroup) container.findViewById(R.id.video);
                viewContainer.addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                hideUiTouchAreas();
            }
            else {
                // Otherwise the video URI is read from private fields and handed to an external player
                Uri mUri = null;
                if (AppUtils.hasHtml5VideoFullScreen()) {
                    try {
                        // "this$0" on the surface view class refers to its enclosing instance.
                        // mUri is then read from the superclass of that field's type, and any
                        // exception leaves mUri null.
                        Field videoLayer = Class.forName("android.webkit.HTML5VideoFullScreen$VideoSurfaceView").getDeclaredField("this$0");
                        videoLayer.setAccessible(true);
                        Object holder = videoLayer.get(((FrameLayout) view).getFocusedChild());
                        Field mUriField = videoLayer.getType().getSuperclass().getDeclaredField("mUri");
                        mUriField.setAccessible(true);
                        mUri = (Uri) mUriField.get(holder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (frameLayout.getFocusedChild() instanceof VideoView) {
                    VideoView video = (VideoView) frameLayout.getFocusedChild();
                    try {
                        // Reads the private mUri field of the focused VideoView.
                        Field mUriField = VideoView.class.getDeclaredField("mUri");
                        mUriField.setAccessible(true);
                        mUri = (Uri) mUriField.get(video);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Nothing starts when no URI was found.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(mUri, "video/*");
                if (mUri != null) activity.startActivity(intent);
            }

        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();

        // The callback is kept afterwards, so a later hide, such as one from onPause, calls it
        // again.
        if (customViewCallback != null) customViewCallback.onCustomViewHidden();

        // The touch areas are shown even when no video was ever displayed.
        if (activity != null && container != null) {
            showWebContent();
            clearVideoContainer();
        }
        showUiTouchAreas();
    }

    private void showUiTouchAreas() {
        activity.findViewById(R.id.ui_touch_area_top).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.ui_touch_area_bottom).setVisibility(View.VISIBLE);
    }

    private void hideUiTouchAreas() {
        activity.findViewById(R.id.ui_touch_area_top).setVisibility(View.GONE);
        activity.findViewById(R.id.ui_touch_area_bottom).setVisibility(View.GONE);
    }

    private void showVideoContainer() {
        container.findViewById(R.id.webcontent).setVisibility(View.GONE);
        container.findViewById(R.id.pageWebView).setVisibility(View.GONE);
        container.findViewById(R.id.video).setVisibility(View.VISIBLE);
    }

    private void showWebContent() {
        container.findViewById(R.id.webcontent).setVisibility(View.VISIBLE);
        container.findViewById(R.id.pageWebView).setVisibility(View.VISIBLE);
        container.findViewById(R.id.video).setVisibility(View.GONE);
    }

    /**
     * Removes the previous video frame so the next request adds a fresh one.
     */
    private void clearVideoContainer() {
        ((ViewGroup) container.findViewById(R.id.video)).removeAllViews();
    }
}
