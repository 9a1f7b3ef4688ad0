/*
 * Binds SubscriptionFragment's two LinearLayout fields to views found by id in the given root when
 * constructed, and sets them back to null on unbind. A missing or wrongly typed view fails in the
 * constructor, and a second unbind throws IllegalStateException.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;

public class SubscriptionFragment_ViewBinding implements Unbinder {
  private SubscriptionFragment target;

  public SubscriptionFragment_ViewBinding(SubscriptionFragment target, View source) {
    this.target = target;

    target.subscriptionsLayoutActive = Utils.findRequiredViewAsType(source, R.id.fragment_issue_subscriptions_layout_active, "field 'subscriptionsLayoutActive'", LinearLayout.class);
    target.subscriptionsNotActiveLayout = Utils.findRequiredViewAsType(source, R.id.fragment_issue_subscriptions_layout_not_active, "field 'subscriptionsNotActiveLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SubscriptionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so a repeated unbind is caught by the
    // check above.
    this.target = null;

    target.subscriptionsLayoutActive = null;
    target.subscriptionsNotActiveLayout = null;
  }
}
