/*
 * Lists the user's active and purchasable subscriptions in two layouts, which PurchasePresenter
 * fills through the ErrorStateView callbacks. When the activity is created, the fragment injects
 * itself, sets itself as the presenter's view, registers a receiver for billing transaction and
 * purchase broadcasts, and then requests purchases. The receiver is unregistered in onDestroyView
 * and the presenter is detached in onDestroy. The callbacks act on the two layouts as noted at
 * each method, not as their names suggest. Loading state is shown through the host
 * PPNativeHomeActivity's billing indicator.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.presentation.presenter.PurchasePresenter;
import com.ralsavia.paperlitsp.presentation.view.ErrorStateView;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPTextView;

/**
 * Displays the app subscriptions
 */
public class SubscriptionFragment extends StateFragment implements ErrorStateView {

    /**
     * Set by FragmentInjector inside registerTransactionReceiver, so it stays null until
     * onActivityCreated.
     */
    PurchasePresenter presenter;
    @BindView(R.id.fragment_issue_subscriptions_layout_active)
    LinearLayout subscriptionsLayoutActive;
    @BindView(R.id.fragment_issue_subscriptions_layout_not_active)
    LinearLayout subscriptionsNotActiveLayout;
    private Unbinder unbinder;
    private TransactionReceiver transactionReceiver;

    public static SubscriptionFragment newInstance() {
        return new SubscriptionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.fragment_sso_subscription, container, false);
        // The Unbinder is kept so that onDestroyView can clear the bound layouts.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while getView still returns the root.
        AppUtils.clearLayout(getContext(), (ViewGroup) getView());

        super.onDestroyView();
        unbinder.unbind();
        // Pairs with the two registrations in registerTransactionReceiver: unregisterReceiver
        // drops this receiver for both filters.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(transactionReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        registerTransactionReceiver();
        loadSubscriptions();
    }

    private void registerTransactionReceiver() {
        // Injection happens here rather than in onCreate, so presenter must not be used before
        // onActivityCreated.
        FragmentInjector.inject(this);
        presenter.setView(this);

        // create the receiver if needed
        if (transactionReceiver == null) {
            transactionReceiver = new TransactionReceiver(this, null, null, 0);
        }
        // register to local broadcast manager
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(transactionReceiver, new IntentFilter("BillingService.transactionsUpdated"));
        // a purchase made here (a subscription) is told as a purchase, not as an update
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(transactionReceiver, new IntentFilter("BillingService.Purchase"));
    }


    private void loadSubscriptions() {
        // Called after the receiver is registered, so broadcasts sent while purchases load still
        // reach it.
        presenter.loadPurchases();
    }

	///////////////////////////////////////////////// ErrorStateView Impl /////////////////////////

    @Override
    public void showLoading() {
        // Assumes the host is PPNativeHomeActivity; when there is no activity the call is skipped.
        if (getActivity() != null) {
            ((PPNativeHomeActivity) getActivity()).setBillingState(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() != null) {
            ((PPNativeHomeActivity) getActivity()).setBillingState(View.GONE);
        }
    }

    @Override
    public void updateProgress(int progress, int duration) {}

    @Override
    public void showMessage(String message) {}

    @Override
    public Context getContext() {
        FragmentActivity activity = getActivity();
        return activity != null ? activity.getApplicationContext() : null;
    }

    private void setViewVisibility(View view, int viewVisibility) {
        if (view != null) {
            view.setVisibility(viewVisibility);
        }
    }

    /**
     * Keeps only the first child and removes every view after it. For example, a first child plus
     * three added rows leaves the first child alone.
     */
    private void resetLayout(LinearLayout linearLayout) {
        if (linearLayout != null) {
            View child = linearLayout.getChildAt(0);
            linearLayout.removeAllViews();
            linearLayout.addView(child);
        }
    }

    /**
     * Inflated against the parent so it gets proper layout params, but not attached; the caller
     * adds it.
     */
    private View createSubscriptionView(LinearLayout linearLayout, String itemName, String description) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View subscriptionView = inflater.inflate(R.layout.subscription_view, linearLayout, false);
        PPTextView textView = (PPTextView) subscriptionView.findViewById(R.id.subscription_view_name);
        textView.setText(itemName);
        textView = (PPTextView) subscriptionView.findViewById(R.id.subscription_view_description);
        textView.setText(description);
        return subscriptionView;
    }

    @Override
    public void showOffline() {
        // Being offline hides the active list, and hideNoNetwork shows it again.
        setViewVisibility(subscriptionsLayoutActive, View.GONE);
    }

    @Override
    public void hideNoNetwork() {
        setViewVisibility(subscriptionsLayoutActive, View.VISIBLE);
    }

    @Override
    public void showSpinner() {
        // Resets the active list to its first child before the presenter appends rows through
        // showDialog.
        resetLayout(subscriptionsLayoutActive);
    }

    @Override
    public void showNoNetwork() {
        // Appends one row with the no-subscriptions text to the not-active layout; the description
        // view is left unset.
        if (subscriptionsNotActiveLayout == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View subscriptionView = inflater.inflate(R.layout.subscription_view, subscriptionsNotActiveLayout, false);
        PPTextView textView = (PPTextView) subscriptionView.findViewById(R.id.subscription_view_name);
        textView.setText(getText(R.string.sp_no_subscriptions));
        subscriptionsNotActiveLayout.addView(subscriptionView);
    }

    /**
     * Each call appends one active-subscription row with the primary background. Nothing is
     * cleared here, so a repeated load depends on showSpinner resetting the layout first.
     */
    @Override
    public void showDialog(String itemName, String description) {
        if (subscriptionsLayoutActive == null) {
            return;
        }
        View v = createSubscriptionView(subscriptionsLayoutActive, itemName, description);
        v.setBackgroundColor(ViewUtils.getColor(getContext(), R.color.primary_background_color_1));
        subscriptionsLayoutActive.addView(v);
    }

    @Override
    public void hideSpinner() {
        // hideSpinner and showRetry hide and show the not-active layout, while hideRetry resets it
        // to its first child.
        setViewVisibility(subscriptionsNotActiveLayout, View.GONE);
    }

    @Override
    public void showRetry() {
        setViewVisibility(subscriptionsNotActiveLayout, View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        resetLayout(subscriptionsNotActiveLayout);
    }

    @Override
    public void showDialogWithAction(String itemName, String description, String priceAndCurrency,
                                     View.OnClickListener listener) {
        // Appends a purchasable row whose price button shows the given text and runs the listener
        // when clicked.
        if (subscriptionsNotActiveLayout != null) {
            View subscriptionView = createSubscriptionView(
                    subscriptionsNotActiveLayout, itemName, description);
            ProductPriceTextView textView = (ProductPriceTextView) subscriptionView.findViewById(R.id.subscription_view_button);
            textView.setText(priceAndCurrency);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(listener);
            subscriptionsNotActiveLayout.addView(subscriptionView);
        }
    }
}
