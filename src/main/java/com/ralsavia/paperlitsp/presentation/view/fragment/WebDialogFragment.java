/*
 * Shows a URL in a dialog web view with JavaScript and DOM storage enabled. The URL comes from the
 * arguments set by newInstance, or from saved state after recreation, and onSaveInstanceState
 * writes it back under the same key. The dialog window gets the primary background and no title.
 * The view binds the web view and progress bar, hands both to a ContentWebViewClient and then
 * loads the URL.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.web.client.ContentWebViewClient;
import com.ralsavia.reader.view.PPWebView;

public class WebDialogFragment extends DialogFragment {

    private static final String URL = "WebDialogFragment.url";

    private String url;

    @BindView(R.id.webview)
    PPWebView webView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    public static WebDialogFragment newInstance(String url) {
        WebDialogFragment fragment = new WebDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments; both bundles use the same URL key, so
        // readArguments works with either.
        Bundle parameters = savedInstanceState != null ? savedInstanceState : getArguments();
        readArguments(parameters);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        styleDialog(dialog);

        return dialog;
    }

    private void styleDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(getResources().getDrawable(R.color.primary_background_color_1));
            // requestFeature has to be called before the dialog gets its content, which is why it
            // runs in onCreateDialog rather than after the view exists.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_dialog, container, false);
        ButterKnife.bind(this, view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The client is installed with the same URL, progress bar and web view before loadUrl, so
        // it also sees the first page load.
        webView.setWebViewClient(
                new ContentWebViewClient(getActivity(), progressBar, webView, url,
                        null, WebDialogFragment.class.getName()));

        webView.loadUrl(url);

        return view;
    }

    private void readArguments(Bundle arguments) {
        url = arguments.getString(URL);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets onCreate recover the URL after recreation without going back to the arguments.
        outState.putString(URL, url);
    }
}
