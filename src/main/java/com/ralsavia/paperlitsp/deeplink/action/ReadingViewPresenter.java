/*
 * Handles a deep link whose second path segment is a coupon code. The presenter attaches itself to
 * the injected CouponRedeemer, asks it to redeem the code, and drops the view once either callback
 * reports the outcome.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.CouponRedeemer;

public class ReadingViewPresenter extends DeepLinkAction implements CouponRedeemer.CouponCallback {

    CouponRedeemer view;

    public ReadingViewPresenter(FragmentActivity activity, String uri) {
        super(activity, uri);
        // Injection runs after the superclass constructor, so view is set before execute can use
        // it.
        FragmentInjector.inject(this);
    }

    @Override
    public void execute() {
        if (!TextUtils.isEmpty(getSourceArgument())) {
            view.attach(activity, this);
            view.redeemCoupon(getSourceArgument());
        }
    }

    private String getSourceArgument() {
        // With path segments [x, SPRING] this returns "SPRING". With fewer than two segments it
        // returns null, and execute then does nothing.
        if (getPathSegments().size() < 2) {
            return null;
        }
        return (String) getPathSegments().get(1);
    }

    @Override
    public void onRedeemSuccess() {
        releaseView();
    }

    @Override
    public void onRedeemFailure() {
        releaseView();
    }

    /**
     * Both outcomes end here. After this the presenter keeps no reference to the redeemer.
     */
    private void releaseView() {
        view.detach();
        view = null;
    }
}
