/*
 * Binds the views of a PublicationSelectionFragment layout to its fields and routes background and
 * dismiss-button clicks to intercept and close; unbind reverses this. Only the list is looked up
 * as required. The background, dismiss button and title line use findViewById, so a layout without
 * them leaves those fields null and registers no listener.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.BlurredCachedUrlImageView;
import com.ralsavia.reader.view.PPButton;

public class PublicationSelectionFragment_ViewBinding implements Unbinder {
  private PublicationSelectionFragment target;

  /**
   * Kept so that unbind can remove the listener. It stays null when the layout has no background
   * view.
   */
  private View backgroundView;

  private View dismissButtonView;

  public PublicationSelectionFragment_ViewBinding(final PublicationSelectionFragment target,
      View source) {
    this.target = target;

    View view;
    target.publicationListView = Utils.findRequiredViewAsType(source, R.id.fragment_multi_publication_selection_list, "field 'publicationListView'", RecyclerView.class);
    view = source.findViewById(R.id.fragment_multi_publication_selection_background);
    target.backgroundImageView = Utils.castView(view, R.id.fragment_multi_publication_selection_background, "field 'backgroundImageView'", BlurredCachedUrlImageView.class);
    if (view != null) {
      backgroundView = view;
      // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not call the
      // target twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.intercept();
        }
      });
    }
    view = source.findViewById(R.id.fragment_multi_publication_selection_dismiss_button);
    target.dismissButtonTextView = Utils.castView(view, R.id.fragment_multi_publication_selection_dismiss_button, "field 'dismissButtonTextView'", PPButton.class);
    if (view != null) {
      dismissButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.close();
        }
      });
    }
    target.titleLineView = source.findViewById(R.id.fragment_multi_publication_selection_title_line);
  }

  @Override
  public void unbind() {
    PublicationSelectionFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.publicationListView = null;
    target.backgroundImageView = null;
    target.dismissButtonTextView = null;
    target.titleLineView = null;

    // Listeners are removed only from the views that were found.
    if (backgroundView != null) {
      backgroundView.setOnClickListener(null);
      backgroundView = null;
    }
    if (dismissButtonView != null) {
      dismissButtonView.setOnClickListener(null);
      dismissButtonView = null;
    }
  }
}
