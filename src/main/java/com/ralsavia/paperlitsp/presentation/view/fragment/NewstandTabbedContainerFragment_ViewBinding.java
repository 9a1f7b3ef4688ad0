/*
 * Looks up the fragment's views in an inflated root, assigns them to its fields and routes clicks
 * on the publication selection button to openPublicationSelectionView; unbind reverses both. Only
 * the pager is looked up as required, so the other fields stay null when their view is missing
 * from the layout.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.SwipeLockViewPager;
import com.ralsavia.reader.view.PPButton;

public class NewstandTabbedContainerFragment_ViewBinding implements Unbinder {
  private NewstandTabbedContainerFragment target;

  /**
   * Kept only so unbind can clear its listener; null when the layout has no button.
   */
  private View publicationSelectionButtonView;

  public NewstandTabbedContainerFragment_ViewBinding(final NewstandTabbedContainerFragment target,
      View source) {
    this.target = target;

    View view;
    target.slidingTabLayout = Utils.findOptionalViewAsType(source, R.id.fragment_tabbed_container_tab_layout, "field 'slidingTabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_tabbed_container_pager, "field 'viewPager'", SwipeLockViewPager.class);
    view = source.findViewById(R.id.fragment_tabbed_container_publication_selection_button);
    target.publicationSelectionButton = Utils.castView(view, R.id.fragment_tabbed_container_publication_selection_button, "field 'publicationSelectionButton'", PPButton.class);
    if (view != null) {
      publicationSelectionButtonView = view;
      // DebouncingOnClickListener drops rapid repeated clicks, so one tap opens one selection
      // view.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.openPublicationSelectionView();
        }
      });
    }
    target.publicationSelectionButtonContainer = Utils.findOptionalViewAsType(source, R.id.fragment_tabbed_container_publication_selection_button_container, "field 'publicationSelectionButtonContainer'", FrameLayout.class);
    target.slidingTabBottomDivider = source.findViewById(R.id.fragment_tabbed_container_tab_bottom_divider);
    target.labelContainer = source.findViewById(R.id.fragment_tabbed_container_label_container);
    target.nativeHomeActivityTabbed = Utils.findOptionalViewAsType(source, R.id.native_home_activity_tabbed, "field 'nativeHomeActivityTabbed'", FrameLayout.class);
    target.publicationsFragment = Utils.findOptionalViewAsType(source, R.id.fragment_publications, "field 'publicationsFragment'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    NewstandTabbedContainerFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slidingTabLayout = null;
    target.viewPager = null;
    target.publicationSelectionButton = null;
    target.publicationSelectionButtonContainer = null;
    target.slidingTabBottomDivider = null;
    target.labelContainer = null;
    target.nativeHomeActivityTabbed = null;
    target.publicationsFragment = null;

    // Removes the listener so the view no longer calls into the fragment.
    if (publicationSelectionButtonView != null) {
      publicationSelectionButtonView.setOnClickListener(null);
      publicationSelectionButtonView = null;
    }
  }
}
