/*
 * Dialog fragment that shows one child fragment chosen by SSOFragmentFactory from
 * SsoLoginPresenter, and attaches a child again whenever onAccountChanged is called. In onCreate
 * the presenters are injected and given this fragment as view and account listener, and the first
 * child is attached. The login presenter gets attach on resume, start on pause and detach on
 * destroy. The loading flag and the progress values are kept in fields and saved under fixed
 * bundle keys, so updateVisibility can reapply them to a recreated view. While loading, the dialog
 * cannot be cancelled.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.domain.AccountListener;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.presentation.presenter.SignInPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.ActivityHost;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.reader.analytics.AnalyticsManager;

/**
 * Dialog that hosts one child SSO fragment picked by SSOFragmentFactory from the login presenter's
 * state. It swaps the child for a waiting layout with a progress bar while loading.
 */
public class SsoContainerFragment extends BaseDialogFragment implements AccountListener, ActivityHost {

    ProductListView presenter;
    SsoLoginPresenter ssoPresenter;
    /**
     * Filled from the injector's profilePresenterProvider; it is detached and set to null in
     * onDestroy.
     */
    SignInPresenter sectionPresenter;

    /**
     * Child state captured in onSaveInstanceState, handed once to the next child that addFragment
     * adds, then cleared.
     */
    private Fragment.SavedState savedState;
    private Unbinder unbinder;


    /**
     * loading, progress and progressTotal mirror the waiting UI so it can be rebuilt after the
     * view is recreated; a progress of 0 or below means an indeterminate bar.
     */
    private boolean loading;
    private int progress;
    private int progressTotal;

    /**
     * The child most recently added by addFragment; it is the fragment whose state
     * saveFragmentState captures.
     */
    private BaseFragment currentFragment;


    /********************* getters/setters  ************************************************************/

    @Override
    public Activity getContainerActivity()
    {
        // Returns null while the fragment is not attached to an activity.
        return super.getActivity();
    }
    /********************* costructor  ************************************************************/
    public static SsoContainerFragment newInstance() {
        SsoContainerFragment ssoContainerFragment = new SsoContainerFragment();
        // A retained instance keeps its presenters, loading fields and currentFragment across
        // configuration changes; clearDialog checks this flag.
        ssoContainerFragment.setRetainInstance(true);
        return ssoContainerFragment;
    }
    /********************* lifecycle callbacks  ************************************************************/
    @Override
    public void onResume() {
        super.onResume();
        // attach is paired with onResume and start with onPause; detach happens only in onDestroy.
        this.ssoPresenter.attach(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        this.ssoPresenter.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenters();
    }

    /********************* init  ************************************************************/
    private void initPresenters() {
        // Injection must come before the setter calls below, which dereference the injected
        // presenters; attachFragment then needs ssoPresenter to compute the tag.
        FragmentInjector.inject(this);

        this.ssoPresenter.setAccountListener(this);
        this.ssoPresenter.setView(this);
        this.sectionPresenter.setView(this);

        // This runs before onCreateView. The replace transaction it commits is run later by the
        // child fragment manager, not inline.
        attachFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs injection again and reassigns the presenter fields from the providers. Only the
        // instances present during onCreate received setView and setAccountListener.
        FragmentInjector.inject(this);

        View view = inflater.inflate(R.layout.fragment_sso_container, container, false);

        // Set unbinder
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // On first creation the bundle is null, so the field values stay as they are;
        // updateVisibility then applies them to the new view.
        if (savedInstanceState != null) {
            loading = savedInstanceState.getBoolean("inLoading");
            progress = savedInstanceState.getInt("progressStatus");
            progressTotal = savedInstanceState.getInt("progressTotal");
        }

        updateVisibility();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onViewStateRestored.
        outState.putBoolean("inLoading", loading);
        outState.putInt("progressStatus", progress);
        outState.putInt("progressTotal", progressTotal);
        // The child's state goes into the savedState field rather than outState, so it survives
        // only as long as this retained instance does.
        saveFragmentState();
        super.onSaveInstanceState(outState);
    }

    private void saveFragmentState() {
        if (this.currentFragment != null) {
            this.savedState = getChildFragmentManager().saveFragmentInstanceState(this.currentFragment);
        }
    }



    private void attachFragment() {
        // The tag names the child type for the presenter's current state. Reusing a child already
        // under that tag avoids creating a duplicate.
        String tag = SSOFragmentFactory.getFragmentTag(ssoPresenter);

        BaseFragment currentFragment;
        // Both lookups return null when the activity is missing, finishing or destroyed, and in
        // that case the factory creates a new child.
        if (null != findFragmentByTag(tag)) {
            currentFragment = findFragmentByTag(tag);
        } else {
            currentFragment = SSOFragmentFactory.createFragment(ssoPresenter, this.sectionPresenter);
        }

        // A child already added under the tag is left alone, and a null from the factory adds
        // nothing.
        if ((null != currentFragment) && !currentFragment.isAdded()) {
            addFragment(currentFragment, tag);
        }
    }

    private BaseFragment findFragmentByTag(String tag) {

        android.support.v4.app.FragmentActivity activity = getActivity();
        // isDestroyed exists only from API 17, so it is checked only above API 16.
        if ((null == activity) || activity.isFinishing() || (Build.VERSION.SDK_INT > 16 && activity.isDestroyed())) {
            return null;
        }
        // The cast throws ClassCastException if a child under this tag is not a BaseFragment.
        return (BaseFragment) getChildFragmentManager().findFragmentByTag(tag);
    }

    private void addFragment(BaseFragment fragment, String tag) {
        android.support.v4.app.FragmentActivity activity = getActivity();
        // Same activity guard as findFragmentByTag: with no live activity, nothing is committed,
        // tracked or recorded.
        if ((null == activity) || activity.isFinishing() || (Build.VERSION.SDK_INT > 16 && activity.isDestroyed())) {
            return;
        }

        // Applied only to the next added child and cleared at the end of this method, so a saved
        // state is used at most once.
        if (null != this.savedState) {
            fragment.setInitialSavedState(this.savedState);
        }

        android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace removes every child already in fragment_container, so one SSO child is shown at
        // a time.
        transaction.replace(R.id.fragment_container, fragment, tag);
        // Allows the commit after onSaveInstanceState without an exception, at the cost of the
        // change being lost if the state is later restored.
        transaction.commitAllowingStateLoss();

        // track sso event
        String event;
        // Example: tag ssoFragment.SSOProfileFragment tracks "profile"; every other tag tracks
        // "login".
        if (tag.equals("ssoFragment.SSOProfileFragment")) {
            event = "profile";
        } else {
            event = "login";
        }
        AnalyticsManager.getInstance().trackSingleEvent(event);

        this.currentFragment = fragment;

        this.savedState = null;
    }

    @Override
    public void onDestroyView() {
        // unbinder is set in onCreateView; unbinding drops ButterKnife's view references before
        // the view is released.
        unbinder.unbind();
        clearDialog();
        super.onDestroyView();
    }

    private void clearDialog() {
        // a retained dialog drops its dismiss message when its view goes away
        final Dialog dialog = getDialog();
        if (null != dialog && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
    }

    @Override
    public void onDestroy() {
        // ssoPresenter is detached but the field keeps its reference, while sectionPresenter is
        // also set to null.
        if (ssoPresenter != null) {
            ssoPresenter.detach();
        }

        if (sectionPresenter != null) {
            sectionPresenter.detach();
            sectionPresenter = null;
        }

        super.onDestroy();
    }


    /**
     * attaches the fragment chosen for the current presenter state
     */
    @Override
    public void onAccountChanged() {
        attachFragment();
    }
    /**
     * show dialog with message
     */
    @Override
    public void showMessage(String message) {
        // A null or empty message shows no dialog.
        if (!TextUtils.isEmpty(message)) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
            builder.setTitle("Failed Login");
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.sp_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }
    }
    @Override
    public void showLoading() {
        loading = true;
        updateVisibility();
    }

    /**
     * update progress of the progress bar
     */
    @Override
    public void updateProgress(int progress, int total) {
        // Delegates to the same private path that updateVisibility uses to reapply the stored
        // values.
        updateProgress2(progress, total);
    }
    private void updateProgress2(int progress, int total) {
        ProgressBar progressBar = findProgressBar();
        if (null != progressBar) {
            // Example: (0, 10) makes the bar indeterminate, and (3, 10) sets max 10 and progress
            // 3. The values are stored only when the bar exists, so a call made while there is no
            // view changes nothing.
            if (progress <= 0) {
                progressBar.setIndeterminate(true);
            } else {
                progressBar.setIndeterminate(false);
                progressBar.setMax(total);
                progressBar.setProgress(progress);
            }

            this.progress = progress;
            this.progressTotal = total;
        }
    }
    private ProgressBar findProgressBar() {
        View view = getView();
        // getView is null before onCreateView and after the view has been destroyed.
        if (null == view) {
            return null;
        }

        View wLayout = view.findViewById(R.id.waiting_layout);
        if (null != wLayout) {
            ProgressBar progressBar = (ProgressBar) wLayout.findViewById(R.id.progress_bar);
            if (null != progressBar) {
                return progressBar;
            }
        }
        return null;
    }
    @Override
    public void hideLoading() {
        loading = false;
        // Resetting progress to 0 makes the next showLoading start with an indeterminate bar.
        progress = 0;
        progressTotal = 0;
        updateVisibility();
    }

    private void updateVisibility() {
        View view = getView();
        if (null != view) {
            int viewVisibility = (loading == true) ? View.GONE : View.VISIBLE;
            int waitingVisibility = (loading == true) ? View.VISIBLE : View.GONE;

            // The findViewById results are not null-checked, so both ids must exist in
            // fragment_sso_container.
            View fragmentView = view.findViewById(R.id.fragment_container);
            fragmentView.setVisibility(viewVisibility);

            View waitingLayoutView = view.findViewById(R.id.waiting_layout);
            waitingLayoutView.setVisibility(waitingVisibility);

            updateLoadingState();

            updateProgress2(progress, progressTotal);
        }
    }


    private void updateLoadingState() {
        // While loading, back presses and outside touches cannot cancel the dialog.
        setCancelable(!loading);
    }


    @Override
    public void finishActivity() {
        // Allowing state loss lets the dismiss go through even after state has been saved.
        dismissAllowingStateLoss();
    }

}
