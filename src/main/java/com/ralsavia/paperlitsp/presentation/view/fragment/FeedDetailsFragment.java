/*
 * Shows one feed item in detail: title, date, author line, thumbnail and HTML body in an embedded
 * WebView, with share and open-externally actions. The item reaches the fragment as a string in
 * its arguments and is rebuilt in onCreate, so it exists before onCreateView binds and fills the
 * views. The hosting activity must implement ForwardActivityResult; the fragment registers as its
 * result receiver once the activity is created and unregisters on detach, so the share flow's
 * result comes back here under request code 7071 and is tracked. Links tapped in the body go to
 * RalsaviaUri first and otherwise open in PPHeaderActivity.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.domain.Channel;
import com.ralsavia.paperlitsp.navigation.RalsaviaUri;
import com.ralsavia.paperlitsp.errors.InvalidCommandException;
import com.ralsavia.paperlitsp.di.ButtonStateHelper;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.ActivityResultReceiver;
import com.ralsavia.reader.ForwardActivityResult;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.view.PPTextView;

import java.util.Date;

public class FeedDetailsFragment extends BaseFragment2 implements ActivityResultReceiver {

    private static final String BUNDLE_DETAILS = "FeedDetailsFragment.BundleDetails";

    @BindView(R.id.web_view)
    WebView webView;

    @BindView(R.id.feed_thumb)
    CachedUrlImageView thumbView;

    @BindView(R.id.feed_date)
    PPTextView dateView;

    @BindView(R.id.feed_title)
    PPTextView titleView;

    @BindView(R.id.feed_content)
    WebView contentWebView;

    @BindView(R.id.feed_author)
    PPTextView authorView;

    private Channel feedItem;

    private ForwardActivityResult activityCallback;

    public static Fragment newInstance(Channel feedItem) {
        Bundle args = new Bundle();
        // The item is stored as its toString() output, and createFeedItem passes that string back
        // to Channel.fromJson, so the two must agree on the format.
        args.putString(BUNDLE_DETAILS, feedItem.toString());
        FeedDetailsFragment fragment = new FeedDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            activityCallback = (ForwardActivityResult) activity;
        } catch (ClassCastException e) {
            // The cast failure is rethrown with a readable message; without the callback,
            // onActivityCreated would have nothing to register with.
            throw new ClassCastException("Activity must implement ForwardActivityResult.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String feedItemJson = getArguments().getString(BUNDLE_DETAILS);
        feedItem = createFeedItem(feedItemJson);

        // Opening the detail is tracked with title and link; getLink() must be non-null here, and
        // also in the share-result and open-external paths.
        AnalyticsManager.getInstance().trackPairEvent(feedItem.getTitle(), feedItem.getLink().toString());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onDetach undoes this registration, so the activity stops forwarding results to a
        // detached fragment.
        activityCallback.setActivityResultReceiver(this);
    }

    @Override
    public void onDetach() {
        if (activityCallback != null) {
            activityCallback.setActivityResultReceiver(null);
            activityCallback = null;
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_detail, container, false);

        ButterKnife.bind(this, view);

        setupContent();

        return view;
    }

    private void setupContent() {
        bindFeed();
    }

    private void bindFeed() {
        titleView.setText(feedItem.getTitle());


        Date feedDate = AppUtils.parseDate(feedItem.getPublishedDate());
        // When parseDate returns null, the date view is hidden rather than left blank.
        if (feedDate != null) {
            dateView.setText(ButtonStateHelper.formatDate(getContext(), feedDate));
        } else {
            dateView.setVisibility(View.GONE);
        }

        String author = buildAuthorLine(feedItem);
        if (author != null) {
            authorView.setText(author);
        } else {
            authorView.setVisibility(View.GONE);
        }

        // Without a thumbnail, the image view keeps its layout content.
        if (feedItem.getThumbnail() != null) {
            thumbView.setImageURI(feedItem.getThumbnail());
        }

        // The client is installed before the load so that page-finished and link handling apply to
        // this content. JavaScript is on because the font injection runs as a javascript: URL.
        contentWebView.setWebViewClient(new FeedWebViewClient());
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setAllowFileAccess(false);
        contentWebView.getSettings().setAllowContentAccess(true);
        contentWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        contentWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        contentWebView.getSettings().setDomStorageEnabled(true);
        // The HTML is loaded with empty base and history URLs and decoded as UTF-8.
        contentWebView.loadDataWithBaseURL("", feedItem.getContent(), "text/html; charset=utf-8", "utf-8", "");
    }

    private String buildAuthorLine(Channel feedItem) {
        String author = null;
        if (feedItem.getAuthor() != null) {
            // With only an author, the feed_author template is used; when a channel is present
            // too, sp_feed_author_channel replaces it with author then channel. With no author,
            // null is returned and the view is hidden, even if a channel exists.
            author = String.format(getString(R.string.feed_author), feedItem.getAuthor());

            if (feedItem.getChannel() != null) {
                author = String.format(getString(R.string.sp_feed_author_channel), feedItem.getAuthor(), feedItem.getChannel());
            }
        }

        return author;
    }

    private void onPageReady() {

    }

    private Channel createFeedItem(String json) {
        return new Channel().fromJson(json);
    }

    @Override
    public void onForwardedActivityResult(int requestCode, int resultCode, Intent data) {
        // 7071 matches the request code that onShareButtonPressed passes to AppUtils.share, so
        // only a successful result from that share flow adds the second tracking event.
        int REQUEST_CODE = 7071;
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            AnalyticsManager.getInstance().trackPairEventAlt(feedItem.getTitle(), feedItem.getLink().toString());
        }
    }

    @OnClick(R.id.share)
    public void onShareButtonPressed() {
        boolean shareable = feedItem.isShareable();
        // An item that is not shareable gets a long toast instead of a share flow.
        if (shareable) {
            AppUtils.share(getActivity(), feedItem.getShareTitle(), feedItem.getShareUrl(), 7071);
        } else {
            Toast.makeText(getContext(), "There is no url to share!", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.open_external)
    public void onOpenExternalButtonPressed() {
        Intent intent = new Intent(getActivity(), PPHeaderActivity.class);

        Uri uri = feedItem.getLink();
        // The link keeps its own query and gains the acceleration flag, so a query "id=5" becomes
        // "id=5&hwacceleration=true".
        Uri dataUri = addAccelerationParam(uri);
        if (dataUri != null) {
            intent.setData(dataUri);
            startActivity(intent);
        }
    }

    private class FeedWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The font style is injected before the base callback and before onPageReady.
            injectFontStyle();
            super.onPageFinished(view, url);
            onPageReady();
        }

        private void injectFontStyle() {
            if (ButtonStateHelper.isCustomFontEnabled(getContext())) {
                // The script appends a style element to the page head that declares an @font-face
                // named PPCustomFont from the app's bundled font asset; it runs only when custom
                // fonts are enabled for the context.
                String js = "javascript:(function() {"
                        + " var parent = document.getElementsByTagName('head').item(0);"
                        + " var style = document.createElement('style');"
                        + " style.type = 'text/css';"
                        + " style.innerHTML = "
                        + "\"@font-face {"
                        + "font-family: PPCustomFont;"
                        + " src: url(\\\"file:///android_asset/fonts/custom-font.ttf\\\");"
                        + "}\""
                        + "; "
                        + "parent.appendChild(style)})()";
                contentWebView.loadUrl(js);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // The tapped URL is first given to RalsaviaUri.parse; only when that throws
                // InvalidCommandException is it opened in PPHeaderActivity with the acceleration
                // parameter added.
                RalsaviaUri.parse(getActivity(), url);
            } catch (InvalidCommandException ex) {
                Intent intent = new Intent(getActivity(), PPHeaderActivity.class);
                Uri uri = Uri.parse(url);
                Uri dataUri = addAccelerationParam(uri);
                if (dataUri != null) {
                    intent.setData(dataUri);
                }
                startActivity(intent);
            }

            // Returning true on both paths stops the WebView from navigating by itself, so the
            // body stays on screen.
            return true;
        }
    }

    /**
     * Appends hwacceleration=true after any existing query parameters and leaves the rest of the
     * URI as it was.
     */
    private Uri addAccelerationParam(Uri uri) {
        return uri.buildUpon()
                .appendQueryParameter("hwacceleration", "true")
                .build();
    }
}
