/*
 * Shows an email and password sign-in form, hands the sign-in work to a SocialLoginPresenter
 * obtained from the host activity, and reports sign-in progress to other components through local
 * broadcasts. The host must implement LoginPresenterProvider, which onAttach checks. Each
 * lifecycle step reaches the presenter through isAlive(): setView in onActivityCreated, startLogin
 * in onStart, attach in onResume and start in onPause. The form starts hidden; showMessage makes
 * it visible, clears the password and broadcasts a failure, while setTitle broadcasts success.
 * Sign-in results arrive as a local broadcast and are forwarded to the presenter's
 * onActivityResult, and the last non-empty email typed is kept in the activity's private
 * preferences and restored when the view is built.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.di.ButtonStateHelper;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.presentation.presenter.SocialLoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.ActivityView;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.log.Logger;

public class SPLoginFragment extends BaseFragment2 implements ActivityView {

    /**
     * Host contract: isAlive() supplies the presenter, and every presenter call in this class goes
     * through it, so it must not return null while the fragment is attached.
     */
    public interface LoginPresenterProvider {
        SocialLoginPresenter isAlive();
    }

    /**
     * For Activity to implement so as to pass a presenter to work on
     */
    private LoginPresenterProvider presenterProvider;

    //UI
    @BindView(R.id.login_layout_edittext_email) EditText emailEditText;
    /**
     * These fields are filled by ButterKnife.bind in onCreateView and set back to null by unbind
     * in onDestroyView, so they may only be touched between those two calls.
     */
    @BindView(R.id.login_layout_edittext_psw) EditText pswEditText;
    @BindView(R.id.ralsavia_sign_in_button) Button ppSignInButton;

    /**
     * Holds the binding made in onCreateView; onDestroyView releases it, and unbinding a second
     * time throws IllegalStateException.
     */
    private Unbinder unbinder;

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    public static SPLoginFragment newInstance() {
        SPLoginFragment fragment = new SPLoginFragment();
        // The arguments bundle carries no values, and nothing in this class reads it.
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_sp_login, container, false);


        ButterKnife.setDebug(true);
        //call ButterKnife.bind
        unbinder = ButterKnife.bind(this, view);


        // Both fields share one watcher, so editing either one re-evaluates the sign-in button.
        // The saved email is set after the watcher is added, so the button state is computed at
        // once; with an empty password the button stays disabled.
        emailEditText.addTextChangedListener(loginTextWatcher);
        emailEditText.setText(loadEmail());
        pswEditText.addTextChangedListener(loginTextWatcher);
        pswEditText.setOnEditorActionListener(editorActionListener);

        View socialLoginUI = view.findViewById(R.id.social_login);
        // INVISIBLE hides the social sign-in area but still keeps its space in the layout, unlike
        // GONE.
        socialLoginUI.setVisibility(View.INVISIBLE);

        // The whole form starts hidden; in this class only showMessage makes it visible again.
        view.setVisibility(View.GONE);

        // This replaces editorActionListener set above, because a TextView keeps only one editor
        // action listener. Unlike that one, it also triggers sign-in when an Enter key event
        // arrives, whatever the action id.
        pswEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean processed = false;
                if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    onRalsaviaLoginButtonPressed();
                    processed = true;
                }
                // Returning true tells the TextView the action was handled.
                return processed;

            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view is bound to the presenter here, and the lifecycle runs this before onStart,
        // which calls startLogin.
        bindPresenter();
    }


    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered in onStart and unregistered in onStop, so a result broadcast
        // while the fragment is stopped does not reach it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginResultReceiver,
                new IntentFilter("SPSignInActivity.activityResult"));

        // Sign-in is started on every onStart, including when the fragment comes back after being
        // stopped.
        presenterProvider.isAlive().startLogin();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            // This cast is the only check of the host contract; a host that does not implement
            // LoginPresenterProvider fails here with a clearer message.
            presenterProvider = (LoginPresenterProvider)activity;
        }
        catch(ClassCastException e)
        {
            throw new ClassCastException("Activity must implement LoginPresenter.");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // getContext() returns the application context, so the presenter is not handed the
        // activity here.
        presenterProvider.isAlive().attach(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every resume and pause cycle calls attach and then start on the same presenter.
        presenterProvider.isAlive().start();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginResultReceiver);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound views are null until onCreateView binds a new view.
        unbinder.unbind();
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
    }


    /* Private Methods */

    private void bindPresenter() {
        // Dependencies are injected before the presenter receives this view.
        FragmentInjector.inject(this);

        //pass this (view) to presenter
        presenterProvider.isAlive().setView(this);
    }

    private void onLoginResult(Intent intent){
        // Both codes default to 0 when the broadcast lacks the extra. The whole intent is
        // forwarded so the presenter can read any result data it carries.
        int requestCode = intent.getIntExtra("SPSignInActivity.requestCode", 0);
        int resultCode = intent.getIntExtra("SPSignInActivity.resultCode", 0);

        presenterProvider.isAlive().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void updateProgress(int progress, int total) {
        //not used
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showMessage(String message) {
        View view = getView();
        // getView() is null before onCreateView and after onDestroyView; otherwise the form,
        // hidden since onCreateView, is shown so the user can try again.
        if (view != null) view.setVisibility(View.VISIBLE);

        // Clearing the password also disables the sign-in button, through the text watcher.
        pswEditText.setText("");
        // The failure broadcast is also sent for validation messages from
        // onRalsaviaLoginButtonPressed, so listeners hear of every message shown here.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SPSignInActivity.loginFail"));
        // A null message still shows the form and sends the broadcast, but shows no toast.
        if (message != null) {
            showToast(message);
        }
    }

    @Override
    public void setTitle(String title) {
        // Serves as the success signal: it broadcasts login success and hides the keyboard over
        // this fragment's view.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                new Intent("SPSigninActivity.loginSuccess"));
        AppUtils.hideKeyboard(getContext(), (ViewGroup)this.getView());
    }


    @Override
    public Context getContext() {
        // Returns the application context, not the activity, and works only while the fragment is
        // attached, because getActivity() is null otherwise.
        return this.getActivity().getApplicationContext();
    }


    /*
    Listeners
     */

    @OnClick(R.id.plus_sign_in_button)
    public void onGooglePlusLoginButtonPressed() {
        Logger.log("G+ login: login started intent sent");
        // The loginStarted broadcast goes out before requestLogin, which receives the activity
        // itself rather than the application context.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SPSignInActivity.loginStarted"));
        presenterProvider.isAlive().requestLogin(getActivity());
    }

    @OnClick(R.id.ralsavia_sign_in_button)
    public void onRalsaviaLoginButtonPressed() {
        // Connectivity is checked first; without a connection only a toast appears and no
        // broadcast is sent, but the email is still saved below.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            showToast(getContext().getString(R.string.sp_err_login_no_conn));
        } else {
            // The app key is treated like a form field: if it is empty, the attempt stops with the
            // fill-in message.
            String appKey = ButtonStateHelper.getAppKey(getContext().getApplicationContext());
            String password = pswEditText.getText().toString();
            String email = emailEditText.getText().toString();

            // Any empty value goes to showMessage, which shows the form, clears the password and
            // broadcasts loginFail. For example, with the email set and the password empty,
            // authenticate is never called.
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(email) || TextUtils.isEmpty(appKey)) {
                this.showMessage(getContext().getString(R.string.sp_err_fill_account_data));
            } else {
                Logger.log("Acme login: login started intent sent");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SPSignInActivity.loginStarted"));
                presenterProvider.isAlive().authenticate(email, password, appKey);
            }
        }

        // Runs after every press, whatever branch was taken, so an email typed before an offline
        // or failed attempt is still remembered.
        saveEmail();
    }


    //Preferences handling
    private void saveEmail() {
        String email = emailEditText.getText().toString();
        // An empty field never overwrites a stored email.
        if (!TextUtils.isEmpty(email)) {
            // getPreferences is scoped to the host activity's class, so the email is shared only
            // among fragments hosted by that activity class.
            SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
            pref.edit().putString(sharedPreferences_email, email).apply();
        }
    }

    private String loadEmail() {
        SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved, leaving the field blank.
        return pref.getString(sharedPreferences_email, "");
    }

    private static final String sharedPreferences_email = "SPLoginFragment.preferences_email";


    /* get login result */
    private BroadcastReceiver loginResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with the SPSignInActivity.activityResult action, registered in
            // onStart, reach this receiver.
            onLoginResult(intent);
        }
    };


    /* control when to enable login button */
    private TextWatcher loginTextWatcher = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields are read instead of s, because a change in either field needs the other
            // field's value. The button is enabled only when both are non-empty; for example, an
            // email with an empty password disables it.
            String email = emailEditText.getText().toString();
            String psw = pswEditText.getText().toString();
            boolean enable = !TextUtils.isEmpty(email) && !TextUtils.isEmpty(psw);
            ppSignInButton.setEnabled(enable);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Reacts only to the keyboard's Done action; onCreateView sets it on the password field and
     * then replaces it.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean processed = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onRalsaviaLoginButtonPressed();
                processed = true;
            }
            return processed;
        }
    };
}
