/*
 * Attaches PaywallDialogFragment's view fields to the views with matching ids in the inflated
 * layout, and wires three click targets to the fragment's handler methods. The constructor does
 * all the lookups, and unbind reverses them. If a required view is missing or has the wrong type,
 * the Butter Knife Utils lookup throws, naming the field or method in its message.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;

public class PaywallDialogFragment_ViewBinding implements Unbinder {
  private PaywallDialogFragment target;

  /**
   * The three clickable views are kept so unbind can clear their listeners after the fragment's
   * fields are nulled.
   */
  private View actionButtonView;
  private View ssoButtonView;
  private View restoreButtonView;

  public PaywallDialogFragment_ViewBinding(final PaywallDialogFragment target, View source) {
    this.target = target;

    View view;
    target.issueDetailBackgroundImageView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_paywall_issue_detail_background, "field 'issueDetailBackgroundImageView'", CachedApiUrlImageView.class);
    target.issueCoverView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_paywall_issue_cover, "field 'issueCoverView'", CachedApiUrlImageView.class);
    target.publicationNameView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_paywall_publication_name, "field 'publicationNameView'", PPTextView.class);
    target.issueDescriptionView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_paywall_issue_description, "field 'issueDescriptionView'", PPTextView.class);
    target.issueNameView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_paywall_issue_name, "field 'issueNameView'", PPTextView.class);
    // One lookup serves both the field and the click handler; the description string names both
    // for the error message.
    view = Utils.findRequiredView(source, R.id.fragment_issue_paywall_action_button, "field 'singleIssuePurchaseActionButtonView' and method 'onSingleIssuePurchaseSelected'");
    target.singleIssuePurchaseActionButtonView = Utils.castView(view, R.id.fragment_issue_paywall_action_button, "field 'singleIssuePurchaseActionButtonView'", ProductPriceTextView.class);
    actionButtonView = view;
    // DebouncingOnClickListener ignores a second click on any debounced view until the first has
    // been handled and the next frame has posted.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSingleIssuePurchaseSelected();
      }
    });
    target.issueNameUnderlineView = Utils.findRequiredView(source, R.id.fragment_issue_paywall_issue_name_underline, "field 'issueNameUnderlineView'");
    target.subscriptionsLayout = Utils.findRequiredViewAsType(source, R.id.fragment_issue_paywall_subscriptions_layout, "field 'subscriptionsLayout'", LinearLayout.class);
    target.ssoLayout = Utils.findRequiredView(source, R.id.fragment_issue_paywall_sso, "field 'ssoLayout'");
    view = Utils.findRequiredView(source, R.id.fragment_issue_paywall_sso_action, "field 'ssoActionBtn' and method 'onSSOSelected'");
    target.ssoActionBtn = Utils.castView(view, R.id.fragment_issue_paywall_sso_action, "field 'ssoActionBtn'", PPTextView.class);
    ssoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSSOSelected();
      }
    });
    target.restoreLayout = Utils.findRequiredView(source, R.id.fragment_issue_paywall_restore, "field 'restoreLayout'");
    target.restoreLayoutTitle = Utils.findRequiredViewAsType(source, R.id.fragment_issue_paywall_restore_title, "field 'restoreLayoutTitle'", PPTextView.class);
    target.ssoLayoutTitle = Utils.findRequiredViewAsType(source, R.id.fragment_issue_paywall_sso_title, "field 'ssoLayoutTitle'", PPTextView.class);
    target.subscriptionLayoutTitle = Utils.findRequiredViewAsType(source, R.id.fragment_issue_paywall_subscriptions_layout_title, "field 'subscriptionLayoutTitle'", PPTextView.class);
    target.detailContainer = Utils.findRequiredView(source, R.id.fragment_issue_paywall_detail_container, "field 'detailContainer'");
    target.loadingSpinner = Utils.findRequiredView(source, R.id.fragment_issue_paywall_loading_spinner, "field 'loadingSpinner'");
    // The restore action has only a click binding and no fragment field.
    view = Utils.findRequiredView(source, R.id.fragment_issue_paywall_restore_action, "method 'onRestoreSelected'");
    restoreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRestoreSelected();
      }
    });
  }

  @Override
  public void unbind() {
    PaywallDialogFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After this the fragment sees null views, which its null checks rely on after the view is
    // destroyed.
    target.issueDetailBackgroundImageView = null;
    target.issueCoverView = null;
    target.publicationNameView = null;
    target.issueDescriptionView = null;
    target.issueNameView = null;
    target.singleIssuePurchaseActionButtonView = null;
    target.issueNameUnderlineView = null;
    target.subscriptionsLayout = null;
    target.ssoLayout = null;
    target.ssoActionBtn = null;
    target.restoreLayout = null;
    target.restoreLayoutTitle = null;
    target.ssoLayoutTitle = null;
    target.subscriptionLayoutTitle = null;
    target.detailContainer = null;
    target.loadingSpinner = null;

    // Clearing the listeners means clicks on these views no longer reach the detached fragment.
    actionButtonView.setOnClickListener(null);
    actionButtonView = null;
    ssoButtonView.setOnClickListener(null);
    ssoButtonView = null;
    restoreButtonView.setOnClickListener(null);
    restoreButtonView = null;
  }
}
