/*
 * Hosts sign-in: it shows a login fragment, swaps to an app-list fragment after login, and returns
 * the chosen app's data to whoever started it. The fragments and presenter report progress through
 * local broadcasts, which this activity hears only while resumed. Each broadcast drives a fragment
 * swap, a spinner fade, a sign-out, or finishing with RESULT_OK. Results of activities it starts
 * are re-broadcast locally so the fragments can read them, and the presenter is handed out through
 * LoginPresenterProvider and detached on destroy.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.presentation.presenter.SocialLoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPLoginFragment;
import com.ralsavia.reader.social.CompletionCallback;
import com.ralsavia.reader.util.log.Logger;

import javax.inject.Inject;

public class SPSignInActivity extends BaseActivity implements SPLoginFragment.LoginPresenterProvider {

    @Inject
    SocialLoginPresenter presenter;

    /**
     * Overlay that animateLoadingSpinner fades in and out; it is bound in onCreate, so it is null
     * before ButterKnife.bind.
     */
    @BindView(R.id.sign_in_activity_loading_spinner)
    FrameLayout loadingSpinner;

    /**
     * Cached in onCreate and used by onResume and onPause, which the lifecycle always calls after
     * onCreate.
     */
    private LocalBroadcastManager localBroadcastManager;


    //Observers
    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        /**
         * Called when the login has succeeded. The SPAppListFragment will be shown.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("BroadcastReceiver called: SPSigninActivity.loginSuccess");
            // Reuses an app-list fragment already registered under its tag, otherwise creates a
            // new one.
            showAppListFragment();
        }
    };

    private BroadcastReceiver applicationSelectedReceiver = new BroadcastReceiver() {
        /**
         * Called when an App has been selected. The App info are returned with the intent
         * result and the SPSignInActivity will finish.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("BroadcastReceiver called: SPSignInActivity.applicationSelected");
            // The broadcast's extras become the result bundle, which SPSplashScreenActivity reads
            // for the Firebase URL, team id, projectId and bundleId.
            finishWithResult(intent.getExtras());
        }
    };

    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        /**
         * Called when the user logs out. The presenter will be called to perform the logout,
         * the callback will show the SPLoginFragment.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("BroadcastReceiver called: SPSignInActivity.logout");
            // The login fragment appears only in the completion callback, that is, after the
            // sign-out finishes rather than when it starts.
            presenter.signOut(new CompletionCallback() {
                @Override
                public void onComplete() {
                    showLoginFragment();
                }
            });
        }
    };

    private BroadcastReceiver loginStartedReceiver = new BroadcastReceiver() {
        /**
         * Called when the log in is started. The loading spinner is shown.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("BroadcastReceiver called: SPSignInActivity.loginStarted");
            Logger.debug("Login started intent received");
            // VISIBLE selects fade_in and shows the overlay as the fade begins.
            animateLoadingSpinner(View.VISIBLE);
        }
    };

    private BroadcastReceiver appListLoadedReceiver = new BroadcastReceiver() {
        /**
         * Called when the app list is loaded. The spinner is then hidden.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("BroadcastReceiver called: SPSignInActivity.appListLoaded");
            // GONE selects fade_out; the overlay is hidden only when the fade ends.
            animateLoadingSpinner(View.GONE);
        }
    };

    private BroadcastReceiver loginFailReceiver = new BroadcastReceiver() {
        /**
         * Called when the log in has failed. The spinner is then hidden.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("BroadcastReceiver called: SPSignInActivity.loginFail");
            animateLoadingSpinner(View.GONE);
        }
    };

    //Activity callbacks


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_activity_layout);
        FragmentInjector.inject(this);
        ButterKnife.bind(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // is_phone is a boolean resource, so portrait is locked only on configurations where it is
        // true; other devices keep free rotation.
        if (getResources().getBoolean(R.bool.is_phone)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Runs on every creation; on recreation, findFragment returns the restored login fragment
        // instead of building a new one.
        showLoginFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Broadcasts sent while the activity is paused are neither delivered nor held for later.
        // The sender must use these exact action strings, including their letter case.
        localBroadcastManager.registerReceiver(loginSuccessReceiver,
                new IntentFilter("SPSigninActivity.loginSuccess"));
        localBroadcastManager.registerReceiver(loginFailReceiver, new IntentFilter(
                "SPSignInActivity.loginFail"));
        localBroadcastManager.registerReceiver(loginStartedReceiver,
                new IntentFilter("SPSignInActivity.loginStarted"));
        localBroadcastManager.registerReceiver(appListLoadedReceiver, new IntentFilter(
                "SPSignInActivity.appListLoaded"));
        localBroadcastManager.registerReceiver(applicationSelectedReceiver, new IntentFilter
                ("SPSignInActivity.applicationSelected"));
        localBroadcastManager.registerReceiver(logoutReceiver, new IntentFilter(
                "SPSignInActivity.logout"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must mirror the six registrations in onResume; any receiver added there needs a matching
        // unregister here.
        localBroadcastManager.unregisterReceiver(loginSuccessReceiver);
        localBroadcastManager.unregisterReceiver(loginFailReceiver);
        localBroadcastManager.unregisterReceiver(loginStartedReceiver);
        localBroadcastManager.unregisterReceiver(applicationSelectedReceiver);
        localBroadcastManager.unregisterReceiver(appListLoadedReceiver);
        localBroadcastManager.unregisterReceiver(logoutReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-sent after super so fragments that started activities get the result through the
        // local broadcast.
        sendActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards the activity result as a local broadcast.
     */
    private void sendActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, requestCode 5 and RESULT_OK (-1) give an intent carrying those two extras
        // plus every extra from data. Data's extras are added last, so a key of the same name in
        // data would replace a code.
        Intent resultIntent = new Intent("SPSignInActivity.activityResult");
        resultIntent.putExtra("SPSignInActivity.requestCode", requestCode);
        resultIntent.putExtra("SPSignInActivity.resultCode", resultCode);
        // When the started activity set no result intent, the broadcast still goes out with only
        // the two codes.
        if (data != null) {
            resultIntent.putExtras(data);
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
    }

    @Override
    protected void onConfigurationLoaded(Bundle extras) {
        //Do nothing here
    }

    @Override
    protected void onConfigurationUpdated(Bundle extras) {
        //Do nothing here
    }

    private void showLoginFragment() {
        Fragment loginFragment = findFragment("SPSigninActivity.loginFragment");
        if (loginFragment == null) {
            loginFragment = SPLoginFragment.newInstance();
        }
        // replace removes whatever fragment is in the container, so switching between login and
        // app list keeps a single fragment there.
        replaceFragment(R.id.sign_in_activity_layout_container, loginFragment, "SPSigninActivity.loginFragment");
    }

    private void showAppListFragment() {
        Fragment appListFragment = findFragment("SPSigninActivity.appListFragment");
        if (appListFragment == null) {
            appListFragment = SPAppListFragment.newInstance();
        }
        replaceFragment(R.id.sign_in_activity_layout_container, appListFragment, "SPSigninActivity.appListFragment");
    }

    private void finishWithResult(Bundle extraResult) {
        Intent resultIntent = new Intent();
        resultIntent.putExtras(extraResult);
        // SPSplashScreenActivity's onActivityResult checks for RESULT_OK. Finishing without this
        // call leaves the default RESULT_CANCELED, and the splash then finishes too.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void animateLoadingSpinner(final int visibilityToSet) {
        final int anim = getAnimationRes(visibilityToSet);
        final AnimationListener listener = createSpinnerListener(visibilityToSet);

        Animation spinnerAnim = AnimationUtils.loadAnimation(this, anim);
        spinnerAnim.setAnimationListener(listener);
        spinnerAnim.setStartOffset(0);
        // Offset and duration are forced to 0 and 50 ms whatever the animation resource sets, so
        // each fade is nearly instant.
        spinnerAnim.setDuration(50);
        loadingSpinner.startAnimation(spinnerAnim);
    }

    private AnimationListener createSpinnerListener(final int visibilityToSet) {
        return new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (visibilityToSet == View.VISIBLE) {
                    loadingSpinner.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //no-op
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Any value other than VISIBLE, INVISIBLE included, ends as GONE.
                if (visibilityToSet != View.VISIBLE) {
                    loadingSpinner.setVisibility(View.GONE);
                }
            }
        };
    }

    private int getAnimationRes(final int visibilityToSet) {
        // For example, GONE or INVISIBLE gives fade_out, while VISIBLE or any other value gives
        // fade_in.
        return visibilityToSet == View.GONE || visibilityToSet == View.INVISIBLE ? R.anim
                .fade_out : R.anim.fade_in;
    }

    @Override
    public SocialLoginPresenter isAlive() {
        return presenter;
    }

    @OnClick(R.id.sign_in_activity_loading_spinner)
    public void onSpinnerClicked() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter and drops the reference; the null check avoids a failure when the
        // presenter is already null.
        if (presenter != null) {
            presenter.detach();
        }
        presenter = null;
    }
}
