/*
 * Drives coupon redemption for a content view. attach passes the Context and this presenter, as
 * callback, to the CouponRedeemer; load adds a placeholder and loading indicator and starts
 * redemption, and the redeemer answers through onRedeemSuccess or onRedeemFailure. The calls go in
 * the order attach, setView, load.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.presentation.view.ContentView;
import com.ralsavia.paperlitsp.presentation.view.CouponRedeemer;
import com.ralsavia.paperlitsp.presentation.view.CouponRedeemer.CouponCallback;
import com.ralsavia.reader.util.AppUtils;

public class DetailPresenter implements Presenter, CouponCallback {
    CouponRedeemer loader;
    private ContentView view;
    private Context context;

    public DetailPresenter(CouponRedeemer provider) {
        loader = provider;
    }

    @Override
    public void attach(Context context) {
        this.context = context;
        loader.attach(context, this);
    }

    @Override
    public void start() {

    }

    /**
     * Detaches the redeemer and clears all three references; the loader null check makes a second
     * detach a no-op.
     */
    @Override
    public void detach() {
        if (loader != null) {
            loader.detach();
            loader = null;
        }
        context = null;
        view = null;
    }

    public void setView(ContentView view) {
        this.view = view;
    }

    public void load(String code) {
        renderView();
        loader.redeemCoupon(code);
    }

    private void renderView() {
        AppUtils.addPlaceholder(context, (ViewGroup) this.view.getView());
        this.view.showLoading();
    }

    @Override
    public void onRedeemSuccess() {
        this.view.hideLoading();
        // Success hides the spinner and also asks the view to refresh its content; failure only
        // hides the spinner.
        view.refresh();
    }

    @Override
    public void onRedeemFailure() {
        this.view.hideLoading();
    }
}
