/*
 * Fills the five view fields of FeedListAdapter.FeedViewHolder from a row view and clears them on
 * unbind. Every lookup is required, so both row layouts the feed adapter inflates must contain all
 * five ids with matching view types.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView;

public class FeedListAdapter$FeedViewHolder_ViewBinding implements Unbinder {
  private FeedListAdapter.FeedViewHolder target;

  public FeedListAdapter$FeedViewHolder_ViewBinding(FeedListAdapter.FeedViewHolder target,
      View source) {
    this.target = target;

    target.feedThumb = Utils.findRequiredViewAsType(source, R.id.feed_thumb, "field 'feedThumb'", CachedUrlImageView.class);
    target.feedTitle = Utils.findRequiredViewAsType(source, R.id.feed_title, "field 'feedTitle'", PPTextView.class);
    target.feedDescription = Utils.findRequiredViewAsType(source, R.id.feed_description, "field 'feedDescription'", PPTextView.class);
    target.feedAuthor = Utils.findRequiredViewAsType(source, R.id.feed_author, "field 'feedAuthor'", PPTextView.class);
    target.feedDate = Utils.findRequiredViewAsType(source, R.id.feed_date, "field 'feedDate'", PPTextView.class);
  }

  @Override
  public void unbind() {
    FeedListAdapter.FeedViewHolder target = this.target;
    // The target is dropped before the fields are cleared, so calling unbind a second time throws
    // rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedThumb = null;
    target.feedTitle = null;
    target.feedDescription = null;
    target.feedAuthor = null;
    target.feedDate = null;
  }
}
