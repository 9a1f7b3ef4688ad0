/*
 * Binds the coupon form's input, redeem button and progress container to CouponFragment's fields
 * and sends debounced button clicks to onRedeemButtonPressed. unbind, reached through the Unbinder
 * the fragment keeps, nulls those fields and removes the listener, and throws if called twice.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.reader.view.PPButton;

public class CouponFragment_ViewBinding implements Unbinder {
  private CouponFragment target;

  private View redeemButtonView;

  public CouponFragment_ViewBinding(final CouponFragment target, View source) {
    this.target = target;

    View view;
    target.redeemCouponEditext = Utils.findRequiredViewAsType(source, R.id.redeem_coupon_editext, "field 'redeemCouponEditext'", EditText.class);
    view = Utils.findRequiredView(source, R.id.subscription_redeem_button, "field 'redeemButton' and method 'onRedeemButtonPressed'");
    // castView throws if the view under this id is not a PPButton.
    target.redeemButton = Utils.castView(view, R.id.subscription_redeem_button, "field 'redeemButton'", PPButton.class);
    redeemButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRedeemButtonPressed();
      }
    });
    target.progressView = Utils.findRequiredView(source, R.id.dialog_loading_progressbar_container, "field 'progressView'");
  }

  @Override
  public void unbind() {
    CouponFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.redeemCouponEditext = null;
    target.redeemButton = null;
    target.progressView = null;

    // Detaching the listener releases its reference to the fragment.
    redeemButtonView.setOnClickListener(null);
    redeemButtonView = null;
  }
}
