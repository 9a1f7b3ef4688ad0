/*
 * Lists applications in a grid with a search field and reports selection, logout, load start and
 * load completion to the host through local broadcasts. onCreate injects the presenter, sets this
 * fragment as its view and asks it to reload, all before any view exists. onCreateView then binds
 * the views, picks one or two columns by orientation, connects search to the presenter and creates
 * the adapter. The presenter feeds results back through addIssue, clearIssues and updateIssue. The
 * adapter's refresh callback loads further items starting from the current item count.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.presentation.presenter.ContentListPresenter;
import com.ralsavia.paperlitsp.presentation.view.ArchiveView;
import com.ralsavia.paperlitsp.presentation.view.SearchQueryListener;
import com.ralsavia.paperlitsp.presentation.view.adapter.ApplicationListAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.Refreshable;
import com.ralsavia.reader.model.config.AppConfig;
import com.ralsavia.reader.model.config.BundleInfo;

public class SPAppListFragment extends BaseFragment2 implements ArchiveView {

    @Inject ContentListPresenter presenter;

    @BindView(R.id.fragment_app_list_view)
    RecyclerView appListRecyclerView;
    @BindView(R.id.fragment_no_apps_available_message)
    TextView noAppsAvailableTextView;
    @BindView(R.id.search_app)
    SearchView searchView;
    @BindView(R.id.filter_reset)
    Button searchViewReset;

    private ApplicationListAdapter appListAdapter;

    private Unbinder typedUnbinder;

    /**
     * A tap broadcasts the app. A long press shows the bundle name and the bundle id on two lines
     * in a toast.
     */
    private ApplicationListAdapter.ApplicationItemListener adapterListener = new ApplicationListAdapter.ApplicationItemListener() {
        @Override
        public void onItemClick(BundleInfo bundleInfo) {
            launchApplication(bundleInfo);
        }

        @Override
        public void onItemLongClick(BundleInfo bundleInfo) {
            Toast.makeText(getContext(), bundleInfo.getBundleName() + "\r\n" + bundleInfo.getBundleId(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Returns a new instance of {@link SPAppListFragment}.
     *
     * @return a new instance of {@link SPAppListFragment}
     */
    public static SPAppListFragment newInstance() {
        return new SPAppListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_list, container, false);
        // Binding must come first because all three setup steps use the bound recycler view or
        // search view.
        typedUnbinder = ButterKnife.bind(this, rootView);

        setupLayoutManager();
        configureSearch();
        setupAdapter();

        return rootView;
    }

    private void configureSearch() {

        // Typed queries go to SearchQueryListener, which is given the presenter and the reset
        // button.
        SearchQueryListener searchFilterListener = new SearchQueryListener(presenter, searchViewReset);
        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(searchFilterListener);
    }

    @Override
    public void showTitle(String title) {
        // Puts the title in the search field without submitting it.
        searchView.setQuery(title, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection comes first because loadApplications calls the injected presenter. The reload
        // starts before onCreateView binds any view.
        initDependencies();
        loadApplications();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaches the presenter on every resume, using the application context from getContext.
        presenter.attach(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        typedUnbinder.unbind();
        // Clearing the adapter turns updateIssue and refreshList into no-ops until the view is
        // created again.
        appListAdapter = null;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    /**
     * Setup the list view and the adapters.
     */
    private void setupAdapter() {
        // clearIssues also calls this method, which replaces the adapter and its refresh listener.
        // The listener reads the appListAdapter field, so it acts on whichever adapter is current.
        appListAdapter = new ApplicationListAdapter(getActivity(), appListRecyclerView);
        appListAdapter.setRefreshListener(new Refreshable() {
            @Override
            public void refresh() {
                // Restarts the adapter, then asks the presenter for the page after the items
                // already shown.
                appListAdapter.onStart();
                // For example, with 20 items shown the presenter is asked to load from index 20.
                presenter.loadFrom(appListAdapter.getItemCount());
            }
        });
        appListAdapter.setListener(adapterListener);
        appListRecyclerView.setAdapter(appListAdapter);
    }

    @Override
    public void addIssue(AppConfig issue) {
        // Only an issue with bundles hides the empty message and reaches the adapter; null or
        // bundle-less issues show it. The loaded broadcast is sent either way, and updateIssue
        // sends it too, so a non-empty issue sends it twice.
        if (issue != null && issue.hasBundles()) {
            noAppsAvailableTextView.setVisibility(View.GONE);
            updateIssue(issue);
            refreshList();
        }
        else {
            noAppsAvailableTextView.setVisibility(View.VISIBLE);
        }

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SPSignInActivity.appListLoaded"));
    }

    @Override
    public void clearIssues() {
        // A new, empty adapter takes the old rows' place under the message.
        setupAdapter();
        // Once set, this text remains for later empty results in addIssue, which only toggles
        // visibility.
        noAppsAvailableTextView.setText(getString(R.string.sp_no_results));
        noAppsAvailableTextView.setVisibility(View.VISIBLE);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SPSignInActivity.appListLoaded"));
    }

    @Override
    public void updateIssue(AppConfig issue) {
        // The adapter gets the new config, is redrawn and is then told onStop. The broadcast goes
        // out even when there is no adapter.
        if (appListAdapter != null) {
            appListAdapter.setConfig(issue);
            appListAdapter.notifyDataSetChanged();
            appListAdapter.onStop();
        }

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SPSignInActivity.appListLoaded"));


    }


    /**
     * Force to redraw the list to reflect changes in the model.
     */
    private void refreshList() {
        // The adapter doubles as a sign that the views are bound, since onDestroyView clears both.
        if (appListAdapter != null) {
            appListRecyclerView.invalidate();
        }
    }

    /**
     * Broadcasts the selected application together with its Firebase info.
     *
     * @param bundleInfo the publication object
     */
    public void launchApplication(BundleInfo bundleInfo) {

        // All three values are forwarded as extras without checks.
        String firebaseUrl = bundleInfo.getFirebaseUrl();
        String projectId = bundleInfo.getProjectId();
        String bundleId = bundleInfo.getBundleId();

        Intent intent = new Intent("SPSignInActivity.applicationSelected");
        intent.putExtra("FirebaseService.firebaseUrl", firebaseUrl);
        intent.putExtra("projectId", projectId);
        intent.putExtra("bundleId", bundleId);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void showLoading() {
        // The start of a load is reported to the host as a login start. hideLoading and
        // updateProgress do nothing.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SPSignInActivity.loginStarted"));
    }

    @Override
    public void updateProgress(int current, int all) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public Context getContext() {
        // Throws NullPointerException when the fragment has no activity.
        return getActivity().getApplicationContext();
    }

    /**
     * The logout icon is bound as a required view, so a layout without it fails at bind time.
     */
    @OnClick(R.id.fragment_app_list_header_logout_icon)
    public void performPreviewerLogout() {
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SPSignInActivity.logout"));
    }

    @OnClick(R.id.filter_reset)
    public void searchReset() {
        // Clears the field without submitting, drops focus and has the presenter clear its search,
        // then hides the reset button.
        searchView.setQuery("", false);
        searchView.clearFocus();
        presenter.clearSearch();
        searchViewReset.setVisibility(View.GONE);
    }

    private void initDependencies() {
        FragmentInjector.inject(this);
        // setView must follow inject because the presenter field is null until injection.
        presenter.setView(this);
    }

    private void setupLayoutManager() {
        final Activity activity = getActivity();

        final int orientation = activity.getResources().getConfiguration().orientation;
        // Landscape gives two columns; every other orientation gives one.
        int columns = orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        appListRecyclerView.setLayoutManager(new GridLayoutManager(activity, columns));
    }

    private void loadApplications() {

        presenter.reload();
    }
}
