/*
 * Shows a coupon-redemption form, as a dialog or embedded, and passes a non-empty code to
 * DetailPresenter.load. The presenter is injected in onCreate, given this view in
 * onActivityCreated, attached in onResume and detached in onDestroy. It reports back through
 * ContentView, where refresh is the success path that closes the form and opens the newsstand.
 * Views are bound in onCreateView and unbound in onDestroyView.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.navigation.RalsaviaUriHandler;
import com.ralsavia.paperlitsp.presentation.presenter.DetailPresenter;
import com.ralsavia.paperlitsp.presentation.view.ContentView;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.view.PPButton;

public class CouponFragment extends BaseDialogFragment implements ContentView {

    DetailPresenter presenter;

    @BindView(R.id.redeem_coupon_editext)
    EditText redeemCouponEditext;

    @BindView(R.id.subscription_redeem_button)
    PPButton redeemButton;

    @BindView(R.id.dialog_loading_progressbar_container)
    View progressView;

    private Unbinder unbinder;

    public static CouponFragment newInstance() {
        return new CouponFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachPresenter();
    }

    /**
     * Only injects; the view is given to the presenter later, in onActivityCreated.
     */
    private void attachPresenter() {
        FragmentInjector.inject(this);
    }

    @Override
    public void onStart() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A 1080×1920 display gives a 972-wide, 1344-high dialog: 90% of the width and 70% of the
        // height.
        int appHeight = (int) (metrics.heightPixels * .7);
        int appWidth = (int) (metrics.widthPixels * .9);
        // shown embedded (the menu's coupons screen) it has no dialog window
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(appWidth, appHeight);
        }
        // The size is set before super.onStart, which shows the dialog.
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.setView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_sso_coupon, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attach(getContext());
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while the view still exists, before super and the unbind.
        AppUtils.hideKeyboard(getContext(), (ViewGroup) getView());
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // GONE, so the hidden indicator takes no layout space.
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void updateProgress(int i, int i1) {
        // Do Nothing
    }

    @Override
    public void showMessage(String message) {
        // Do Nothing

    }

    @Override
    public void refresh() {

        dismiss();
        // shown in the home's first level, the form leaves it empty: the newsstand shows again
        new RalsaviaUriHandler().canShare(getActivity(), "ralsavia://opennewsstand");
    }

    @OnClick(R.id.subscription_redeem_button)
    public void onRedeemButtonPressed() {
        String coupon = redeemCouponEditext.getText().toString();
        // An empty code is dropped without any message.
        if (TextUtils.isEmpty(coupon)) {
            return;
        }

        if (presenter != null) {
            presenter.load(coupon);
        }
    }
}
