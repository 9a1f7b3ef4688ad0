/*
 * Connects IssueDetailsFragment's annotated fields to views in an inflated layout and later clears
 * them. The constructor looks up each id in the source view; every lookup tolerates a missing view
 * and leaves the field null. The three clickable views get debounced listeners that call
 * startIssueButtonAction or openTableOfContents, and those views are remembered so unbind can
 * detach them. unbind may run only once: a second call throws IllegalStateException.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

public class IssueDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as already cleared.
   */
  private IssueDetailsFragment target;

  /**
   * The views that received click listeners, kept only so unbind can remove those listeners. Each
   * is null when the layout lacks that view.
   */
  private View actionButtonTarget;
  private View actionPriceButtonTarget;
  private View tocButtonTarget;

  public IssueDetailsFragment_ViewBinding(final IssueDetailsFragment target, View source) {
    this.target = target;

    target.coverImageView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_cover_image, "field 'coverImageView'", CachedApiUrlImageView.class);
    target.issueDescriptionTextView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_issue_description, "field 'issueDescriptionTextView'", PPTextView.class);
    target.issueNameTextView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_issue_name, "field 'issueNameTextView'", PPTextView.class);
    target.publicationNameTextView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_publication_name, "field 'publicationNameTextView'", PPTextView.class);
    // Looked up directly rather than through findOptionalViewAsType because the view is needed
    // again for the listener; castView converts it to the field's type.
    View actionButton = source.findViewById(R.id.fragment_issue_details_issue_action_button);
    target.actionButtonView = Utils.castView(actionButton, R.id.fragment_issue_details_issue_action_button, "field 'actionButtonView'", PPButton.class);
    if (actionButton != null) {
      actionButtonTarget = actionButton;
      // DebouncingOnClickListener drops rapid repeat taps, so a double tap starts one action.
      actionButton.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.startIssueButtonAction();
        }
      });
    }
    View actionPriceButton = source.findViewById(R.id.fragment_issue_details_issue_price_button);
    target.actionPriceButtonView = Utils.castView(actionPriceButton, R.id.fragment_issue_details_issue_price_button, "field 'actionPriceButtonView'", ProductPriceTextView.class);
    if (actionPriceButton != null) {
      actionPriceButtonTarget = actionPriceButton;
      // Uses the same handler as the action button, so both views end in performIssueAction(-1).
      actionPriceButton.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.startIssueButtonAction();
        }
      });
    }
    target.issuePriceView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_issue_price, "field 'issuePriceView'", ProductPriceTextView.class);
    target.previewButtonView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_issue_preview_button, "field 'previewButtonView'", IssuePreviewTextView.class);
    View tocButton = source.findViewById(R.id.fragment_issue_details_issue_toc_button);
    target.tocButtonView = Utils.castView(tocButton, R.id.fragment_issue_details_issue_toc_button, "field 'tocButtonView'", ImageView.class);
    if (tocButton != null) {
      tocButtonTarget = tocButton;
      // The only binding that calls openTableOfContents from a tap; the fragment's broadcast
      // receiver is the other route.
      tocButton.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.openTableOfContents();
        }
      });
    }
  }

  @Override
  public void unbind() {
    IssueDetailsFragment target = this.target;
    // Reads and clears target first, so a second unbind fails at once instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment keeps no references to this view hierarchy afterwards; its methods check these
    // fields for null.
    target.coverImageView = null;
    target.issueDescriptionTextView = null;
    target.issueNameTextView = null;
    target.publicationNameTextView = null;
    target.actionButtonView = null;
    target.actionPriceButtonView = null;
    target.issuePriceView = null;
    target.previewButtonView = null;
    target.tocButtonView = null;

    // Only views that received listeners are detached, and then forgotten.
    if (actionButtonTarget != null) {
      actionButtonTarget.setOnClickListener(null);
      actionButtonTarget = null;
    }
    if (actionPriceButtonTarget != null) {
      actionPriceButtonTarget.setOnClickListener(null);
      actionPriceButtonTarget = null;
    }
    if (tocButtonTarget != null) {
      tocButtonTarget.setOnClickListener(null);
      tocButtonTarget = null;
    }
  }
}
