/*
 * Shows the signed-in user's profile and a list of active subscriptions. onCreateView injects
 * dependencies, binds views, attaches itself to PurchasePresenter as its ErrorStateView and starts
 * loadPurchases. The presenter then drives the list: showSpinner empties it, each showDialog
 * appends one title/body row, and showOffline/hideNoNetwork hide and show it. refreshView fills
 * name, email, image and provider text from the current user held by userRepository. Logout goes
 * through signInPresenter only when the device is online; the remaining ErrorStateView callbacks
 * do nothing.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.PurchaseResult;
import com.ralsavia.paperlitcore.domain.Transaction;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.app.support.image.ImageLoader;
import com.ralsavia.paperlitsp.presentation.presenter.PurchasePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SignInPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.ErrorStateView;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.image.BitmapLoader;
import com.ralsavia.reader.view.PPTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import javax.inject.Inject;

public class SSOProfileFragment extends BaseFragment implements ErrorStateView {

    @BindView(R.id.profile_thumb)
    CircleImageView profileThumb;

    @BindView(R.id.profile_thumb_placeholder)
    ImageView profileThumbPlaceholder;

    @BindView(R.id.profile_name)
    PPTextView profileName;

    @BindView(R.id.profile_email)
    PPTextView profileEmail;

    @BindView(R.id.profile_description_logout)
    PPTextView profileDescriptionLogout;

    @BindView(R.id.profile_logout)
    Button profileLogout;

    @BindView(R.id.fragment_issue_paywall_subscriptions_layout)
    LinearLayout subscriptionsLayout;

    @Inject
    ImageLoader imageLoader;

    /**
     * Supplies the current user as a Transaction for refreshView.
     */
    @Inject
    PurchaseResult userRepository;

    @Inject
    AppConfiguration2 configuration;

    @Inject
    PurchasePresenter presenter;

    @Inject
    BitmapLoader drawableProvider;

    public static SSOProfileFragment newInstance(SsoLoginPresenter presenter, SignInPresenter signInPresenter) {
        SSOProfileFragment fragment = new SSOProfileFragment();
        // Same setup as the login fragment: presenters are stored and the instance is retained
        // across configuration changes.
        fragment.setPresenters(presenter, signInPresenter);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentInjector.inject(this);
        View profileView = inflater.inflate(R.layout.fragment_sso_profile, container, false);
        ButterKnife.bind(this, profileView);
        // The view is set before loadPurchases, so presenter callbacks triggered by the load have
        // a target.
        presenter.setView(this);
        presenter.loadPurchases();
        showPlaceholderLogo();
        return profileView;
    }

    private void showPlaceholderLogo() {
        // Shows the header logo from drawableProvider in the placeholder until a profile bitmap
        // arrives.
        BitmapDrawable drawable = drawableProvider.loadDrawable("newsstand-header-logo", -1);
        profileThumbPlaceholder.setImageDrawable(drawable);
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        // With no current user, the profile fields keep whatever they already show.
        final Transaction transaction = userRepository.getCurrentUser();
        if (transaction != null) {
            // Requests a 300 by 300 image. The callback checks the bound views for null because it
            // may run when they are not set.
            imageLoader.load(transaction.getImageUrl(), 300, 300, new ImageLoader.ImageCallback() {
                @Override
                public void setImageBitmap(Bitmap bitmap) {
                    // A null bitmap leaves the placeholder in place.
                    if (bitmap != null) {
                        if (profileThumbPlaceholder != null) {
                            profileThumbPlaceholder.setVisibility(View.GONE);
                        }
                        if (profileThumb != null) {
                            profileThumb.setImageBitmap(bitmap);
                        }
                    }
                }
            });
            // First and last name joined by one space.
            profileName.setText(transaction.getFirstName() + " " + transaction.getLastName());
            profileEmail.setText(transaction.getEmail());
            // The description text is the configured billing product URL looked up by the user's
            // provider id.
            profileDescriptionLogout.setText(configuration.getBillingProductUrl(transaction.getProviderId()));
        }
    }

    @OnClick(R.id.profile_logout)
    public void onProfileLogoutButtonPressed() {
        // Offline, only a toast is shown and no logout call is made.
        if (AppUtils.isOnline(getContext())) {
            signInPresenter.logout();
        } else {
            Toast.makeText(getContext(), R.string.sp_err_logout_no_conn, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching in onDestroy rather than onDestroyView fits the retained instance, whose
        // presenter outlives view rebuilds and gets a new view in each onCreateView.
        presenter.detach();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showSpinner() {
        // Emptying the rows here means a reload starts with an empty list before showDialog adds
        // rows back.
        clearLayout(subscriptionsLayout);
    }

    @Override
    public void hideSpinner() {

    }

    @Override
    public void showRetry() {

    }

    @Override
    public void hideRetry() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void updateProgress(int downloadedBytes, int totalBytes) {

    }

    @Override
    public void showDialog(String title, String body) {
        // Each call appends one subscription row with the title as label and the body as
        // expiration text.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View lineView = inflater.inflate(R.layout.active_subscription_view, subscriptionsLayout, false);
        lineView.setBackgroundColor(getResources().getColor(R.color.primary_background_color_1));

        final TextView activeSubscriptionTitle = (TextView) lineView.findViewById(R.id.active_subscription_view_label);
        activeSubscriptionTitle.setTextColor(getResources().getColor(R.color.primary_tint_color_1));
        activeSubscriptionTitle.setText(title);

        final TextView activeSubscriptionBody = (TextView) lineView.findViewById(R.id.active_subscription_expiration_view_label);
        activeSubscriptionBody.setTextColor(getResources().getColor(R.color.primary_tint_color_1));
        activeSubscriptionBody.setText(body);

        subscriptionsLayout.addView(lineView);
    }

    @Override
    public void showDialogWithAction(String title, String body, String actionLabel, View.OnClickListener listener) {
    }

    @Override
    public void showOffline() {
        // Offline hides the subscriptions list; hideNoNetwork shows it again, while showNoNetwork
        // leaves it alone.
        hideSubscriptions();
    }

    @Override
    public void showNoNetwork() {

    }

    @Override
    public void hideNoNetwork() {
        showSubscriptions();
    }

    /**
     * Tolerates a null view so visibility calls are harmless when the binding is not set.
     */
    private void setViewVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    private void clearLayout(LinearLayout layout) {
        if (layout != null) {
            layout.removeAllViews();
        }
    }

    private void hideSubscriptions() {
        setViewVisibility(subscriptionsLayout, View.GONE);
    }

    private void showSubscriptions() {
        setViewVisibility(subscriptionsLayout, View.VISIBLE);
    }
}
