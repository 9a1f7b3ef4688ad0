/*
 * Base for fragments whose host activity forwards activity results. On attach it requires the
 * activity to implement ForwardActivityResult, it registers with it once the activity is created,
 * and it unregisters on destroy. The sign-in and SSO presenters come from setPresenters. The
 * sign-in presenter is started after registration and receives every forwarded result. Subclasses
 * override refreshView, which runs on each resume.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenter.SignInPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;
import com.ralsavia.reader.ActivityResultListener;
import com.ralsavia.reader.ForwardActivityResult;

public abstract class BaseFragment extends Fragment implements ActivityResultListener {

    protected SignInPresenter signInPresenter;
    protected SsoLoginPresenter ssoLoginPresenter;
    private ForwardActivityResult forwardActivityResult;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails fast with a clearer message when the host activity does not implement
            // ForwardActivityResult.
            forwardActivityResult = (ForwardActivityResult) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity must implement ForwardActivityResult.");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        forwardActivityResult.register(BaseFragment.this);
        // Sign-in starts only after this fragment is registered with the forwarder. It does
        // nothing unless setPresenters supplied a sign-in presenter before this point.
        startSignInPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    /**
     * Fills the views from the current state; runs on every resume.
     */
    protected void refreshView() {
    }

    protected void startSignInPresenter() {
        if (signInPresenter != null) {
            signInPresenter.startSignIn(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        if (forwardActivityResult != null) {
            forwardActivityResult.unregister(this);
        }
        // Cleared after unregistering, so the destroyed fragment keeps no reference to the
        // activity.
        forwardActivityResult = null;
        super.onDestroy();
    }

    protected void setPresenters(SsoLoginPresenter ssoLoginPresenter, SignInPresenter signInPresenter) {
        this.ssoLoginPresenter = ssoLoginPresenter;
        this.signInPresenter = signInPresenter;
    }

    @Override
    public Context getContext() {
        FragmentActivity activity = getActivity();
        // Returns the application context rather than the activity itself, and null once the
        // fragment is no longer attached.
        return activity == null ? null : activity.getApplicationContext();
    }

    @Override
    public void onForwardedActivityResult(int requestCode, int resultCode, Intent data) {
        // Requires a sign-in presenter set through setPresenters, because the result is passed on
        // with no null check.
        signInPresenter.onActivityResult(requestCode, resultCode, data);
    }
}
