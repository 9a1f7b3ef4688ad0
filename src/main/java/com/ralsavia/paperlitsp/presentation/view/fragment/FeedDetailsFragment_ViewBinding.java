/*
 * Connects FeedDetailsFragment's fields to the inflated detail layout and sends clicks on the
 * share and open-external views to the fragment's handlers. Content views are looked up as
 * optional, so a layout without them leaves those fields null. The two action views are required,
 * and binding throws without them. unbind clears every field and listener and throws if it is
 * called twice.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView;

public class FeedDetailsFragment_ViewBinding implements Unbinder {
  private FeedDetailsFragment target;

  private View shareView;

  private View openExternalView;

  public FeedDetailsFragment_ViewBinding(final FeedDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Optional lookups give null when the id is absent; bindFeed reads titleView, dateView,
    // authorView, thumbView and contentWebView without checks, so fragment_feed_detail has to
    // contain them.
    target.thumbView = Utils.findOptionalViewAsType(source, R.id.feed_thumb, "field 'thumbView'", CachedUrlImageView.class);
    target.dateView = Utils.findOptionalViewAsType(source, R.id.feed_date, "field 'dateView'", PPTextView.class);
    target.titleView = Utils.findOptionalViewAsType(source, R.id.feed_title, "field 'titleView'", PPTextView.class);
    target.contentWebView = Utils.findOptionalViewAsType(source, R.id.feed_content, "field 'contentWebView'", WebView.class);
    target.authorView = Utils.findOptionalViewAsType(source, R.id.feed_author, "field 'authorView'", PPTextView.class);
    target.webView = Utils.findOptionalViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    // Each action view is kept in a field so that unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.share, "method 'onShareButtonPressed'");
    shareView = view;
    // Both listeners debounce, so a rapid double tap starts the share or open action only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_external, "method 'onOpenExternalButtonPressed'");
    openExternalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenExternalButtonPressed();
      }
    });
  }

  @Override
  public void unbind() {
    FeedDetailsFragment target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbView = null;
    target.dateView = null;
    target.titleView = null;
    target.contentWebView = null;
    target.authorView = null;
    target.webView = null;

    // Removing the listeners drops their references to the fragment, so the views no longer hold
    // it.
    shareView.setOnClickListener(null);
    shareView = null;
    openExternalView.setOnClickListener(null);
    openExternalView = null;
  }
}
