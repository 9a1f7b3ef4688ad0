/*
 * Shows a list of publications over an optional background image and lets the user pick one or
 * dismiss the panel. onCreate injects dependencies, reads the background url and selected id from
 * the saved state or the arguments, and registers the fragment as the presenter's view.
 * onActivityCreated then asks the presenter to load, passing the sign-in status and the selected
 * id. The presenter answers through showPurchaseResult, which builds the adapter once and sizes
 * the list, and through showPurchaseError, which broadcasts the chosen publication and may remove
 * the fragment. Views are bound in onCreateView and unbound in onDestroyView.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.app.callback.ColorFilterCallback;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.presentation.presenter.IssueLoadPresenter;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.paperlitsp.presentation.view.PurchaseView;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.StatusView;
import com.ralsavia.paperlitsp.presentation.view.adapter.PublicationListAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.BlurredCachedUrlImageView;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.view.PPButton;

public class PublicationSelectionFragment extends TemplatedFragment implements PurchaseView {

    /**
     * Filled by FragmentInjector.inject in onCreate, so these are null before then.
     */
    @Inject IssueLoadPresenter presenter;
    @Inject ProductListView displayHelper;
    @Inject ConfigurationView themeHelper;

    /**
     * Bound in onCreateView and cleared in onDestroyView. Only the list is required; the
     * background, dismiss button and title line stay null when the chosen layout lacks them.
     */
    @BindView(R.id.fragment_multi_publication_selection_list)
    RecyclerView publicationListView;

    @BindView(R.id.fragment_multi_publication_selection_background)
    BlurredCachedUrlImageView backgroundImageView;
    @BindView(R.id.fragment_multi_publication_selection_dismiss_button)
    PPButton dismissButtonTextView;
    @BindView(R.id.fragment_multi_publication_selection_title_line)
    View titleLineView;


    /**
     * Created on the first non-null result in showPurchaseResult and reused after that; null until
     * then and after no result.
     */
    private PublicationListAdapter adapter;
    private String backgroundUrl;
    /**
     * Sent to the presenter as the id to select. readState takes it from whichever bundle it
     * reads.
     */
    private String selectedPublicationId;

    private Unbinder typedUnbinder;

    /**
     * Forwards a tapped row only when both the id and the name are non-empty, so a row with an
     * empty name is ignored.
     */
    private PublicationListAdapter.PublicationSelectionListener selectionListener = new PublicationListAdapter.PublicationSelectionListener() {
        @Override
        public void onPublicationSelected(String publicationId, String publicationName) {
            if (presenter != null && !TextUtils.isEmpty(publicationId) && !TextUtils.isEmpty(publicationName)) {
                presenter.showIssue(publicationId, publicationName);
            }
        }
    };

    /**
     * Returns a newly configured instance of the {@code PublicationSelectionFragment}.
     *
     * @param selectedTemplate the template to be used to display the content
     * @param backgroundUrl url of the background image for this fragment
     * @return a non null instance of {@code PublicationSelectionFragment}
     */
    public static PublicationSelectionFragment newInstance(int selectedTemplate, String backgroundUrl) {
        PublicationSelectionFragment fragment = new PublicationSelectionFragment();
        Bundle arguments = new Bundle();
        // The background key is the same one that readState and onSaveInstanceState use.
        arguments.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        arguments.putString("PublicationSelectionFragment.backgroundUrl", backgroundUrl);

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before restoreSelectedTemplate, which calls setView on the injected
        // presenter.
        FragmentInjector.inject(this);

        restoreSelectedTemplate(savedInstanceState);
    }

    private void restoreSelectedTemplate(Bundle savedInstanceState) {

        Bundle bundle = getArguments();

        // Saved state takes priority over the arguments when it exists. With both bundles null,
        // readState falls back to empty strings.
        readState(savedInstanceState == null ? bundle : savedInstanceState);

        presenter.setView(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout resource depends on the selected template, so each template supplies its own
        // arrangement of the bound views.
        int layout = displayHelper.getPublicationsListLayout(getSelectedTemplate());
        View view = inflater.inflate(layout, container, false);
        typedUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Styling runs only after binding because it reads the bound background, title line and
        // dismiss button.
        applyStyling();
    }

    @OnClick(R.id.fragment_multi_publication_selection_background)
    @Optional
    public void intercept() {

    }

    @OnClick(R.id.fragment_multi_publication_selection_dismiss_button)
    @Optional
    public void close() {
        dismissSelf();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // These views are passed to themeHelper.showView while the fields still hold them, before
        // unbind clears them.
        if (titleLineView != null) {
            themeHelper.showView(titleLineView);
        }

        if (dismissButtonTextView != null) {
            themeHelper.showView(dismissButtonTextView);
        }

        // The adapter is null when no result has arrived.
        if (adapter != null) {
            adapter.releaseHolders();
        }

        // unbind sets the bound fields to null. A second call throws IllegalStateException.
        typedUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading waits for onActivityCreated because loadPublications reads the sign-in status
        // from the host activity.
        loadPublications();
    }

    private void readState(Bundle arguments) {
        // A null bundle gives empty strings. A bundle that lacks a key gives null, which the
        // TextUtils.isEmpty check in applyStyling treats as empty.
        backgroundUrl = arguments != null ? arguments.getString("PublicationSelectionFragment.backgroundUrl") : "";
        selectedPublicationId = arguments != null ? arguments.getString("PublicationSelectionFragment.selected.publication.id") : "";
    }

    private void loadPublications() {
        final FragmentActivity activity = getActivity();
        // Signed-in stays false when the activity is not a StatusView. A
        // PPNativeHomeActivity replaces the selected id with its getStatusMessage value.
        boolean userLoggedIn = false;
        if (activity instanceof StatusView) {
            userLoggedIn = ((StatusView)activity).isSignedIn();
        }

        if (activity instanceof PPNativeHomeActivity) {
            selectedPublicationId = ((PPNativeHomeActivity) activity).getStatusMessage();
        }

        presenter.loadIssue(getActivity(), userLoggedIn, selectedPublicationId);
    }

    private void applyStyling() {

        // The background loads only when the url is non-empty and the layout has the image view.
        if (!TextUtils.isEmpty(backgroundUrl) && backgroundImageView != null) {
            backgroundImageView.setImageURI(Uri.parse(backgroundUrl));
        }

        // On phones outside the template-5 selection, the title line and the dismiss button follow
        // the first accent background colour. The callback tints the button background with SRC_IN
        // and passes black to AppUtils.parseColor as the default colour.
        if (getResources().getBoolean(R.bool.is_phone) &&
                !displayHelper.isTemplate5Selection(getSelectedTemplate())) {

            themeHelper.bindView(R.string.key_accent_background_color_1, titleLineView);
            themeHelper.bindAction(R.string.key_accent_background_color_1,
                    new ColorFilterCallback(dismissButtonTextView) {
                        @Override
                        public void apply(Object value) {
                            dismissButtonTextView.getBackground().setColorFilter(AppUtils.parseColor(value.toString(), Color.BLACK), PorterDuff.Mode.SRC_IN);
                        }
            });
        }

        // The template-5 selection instead colours the whole fragment view with the primary
        // background colour.
        if (displayHelper.isTemplate5Selection(getSelectedTemplate())) {
            themeHelper.bindView(R.string.key_primary_background_color_1, getView());
        }
    }

    @Override
    public void showPurchaseResult(PublicationList items, String selectedId) {

        // A null list or a detached fragment skips the adapter work, but the layout manager below
        // is still set.
        if (items != null && !isDetached()) {
            // The adapter, its selected id and its listener are set once. Later results only
            // replace the publications.
            if (this.adapter == null) {
                this.adapter = new PublicationListAdapter(getActivity(), themeHelper, displayHelper, getSelectedTemplate());
                adapter.setSelectedId(selectedId);
                publicationListView.setAdapter(this.adapter);
                adapter.setListener(selectionListener);
            }
            adapter.setPublications(items);

            updateListHeight();
        }

        // A new layout manager is installed on every call, including calls with null items.
        RecyclerView.LayoutManager mLayoutManager = displayHelper.createLinearLayoutManager(getActivity(), getSelectedTemplate());
        publicationListView.setLayoutManager(mLayoutManager);
        publicationListView.setHasFixedSize(true);
    }

    private void updateListHeight() {
        int numberOfPublications = adapter.getItemCount();
        // Caps the rows used for sizing at three: 2 publications give 2, and 7 give 3.
        int maxVisibleElements = numberOfPublications <= 3 ? numberOfPublications : 3;

        // simply calculate the height of the recycler view based on the number of elements
        // and the number of elements to be shown
        int listHeight = displayHelper.getColumnCount(getActivity(), getSelectedTemplate(), maxVisibleElements);

        publicationListView.getLayoutParams().height = listHeight;
        // Setting the same params object again makes the RecyclerView request a layout with the
        // changed height.
        publicationListView.setLayoutParams(publicationListView.getLayoutParams());
    }

    @Override
    public void showPurchaseError(String publicationId, String publicationName) {
        // Broadcasts the chosen id and name locally. The fragment removes itself only when the
        // display helper reports support for the current template.
        Intent intent = new Intent("PublicationSelectionFragment.publicationSelectedAction");
        intent.putExtra("publicationId", publicationId);
        intent.putExtra("publicationName", publicationName);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);

        if (displayHelper.isFragmentSupported(getSelectedTemplate(), getActivity())) {

            dismissSelf();
        }

    }

    private void dismissSelf() {
        // The remove uses only an exit animation. commitAllowingStateLoss lets the removal go
        // ahead even after the activity has saved its state.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(0, R.anim.slide_out_to_bottom)
                .remove(this)
                .commitAllowingStateLoss();
    }

    @Override
    public Context getContext() {
        // Returns the application context. It throws NullPointerException when the fragment has no
        // activity.
        return getActivity().getApplicationContext();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the background url is written here; the selected id is not.
        outState.putString("PublicationSelectionFragment.backgroundUrl", backgroundUrl);

    }
}
