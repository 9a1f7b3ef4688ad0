/*
 * Builds a sign-in screen from configuration. For each provider id, it either reveals a Google
 * sign-in block, checking or requesting the accounts permission first, or inflates a form card
 * with the configured title, description, input fields and optional forgot-password and register
 * links. The ordering matters: onCreateView injects configuration and binds views, then
 * populateLoginOptions runs from onActivityCreated and fills layoutContent. Tapping a card's
 * sign-in button packs that card's fields into a JSON object keyed by each field's tag and passes
 * it to signInPresenter with the provider type. Link taps are sent out as a local broadcast
 * carrying the URL.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.common.SignInButton;
import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.LoginConfiguration;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.presentation.presenter.SignInPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class SSOLoginFragment extends BaseFragment {

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so the two
     * uses must stay the same value.
     */
    private static final int REQUEST_CODE_GET_ACCOUNTS = 2012;

    /**
     * Receives one inflated card per form-based provider and is emptied at the start of every
     * populate pass.
     */
    @BindView(R.id.sso_login_layout_content_root)
    LinearLayout layoutContent;

    /**
     * The Google sign-in block; its visibility also decides whether the last form card keeps its
     * divider.
     */
    @BindView(R.id.social_login)
    LinearLayout socialLogin;

    @BindView(R.id.plus_sign_in_button)
    SignInButton googleButton;

    /**
     * Injected in onCreateView; supplies the provider id list and each provider's
     * LoginConfiguration.
     */
    @Inject
    AppConfiguration2 configuration;

    /**
     * Held so onDestroyView can release the view references; the binding's unbind throws if it is
     * called twice.
     */
    private Unbinder unbinder;

    /**
     * Creates view fragment
     *
     * @return newly create fragment
     */
    public static SSOLoginFragment newInstance(SsoLoginPresenter addressableActivity,
                                               SignInPresenter signInAddressable) {
        SSOLoginFragment fragment = new SSOLoginFragment();
        fragment.setPresenters(addressableActivity, signInAddressable);
        // Retaining the instance keeps the presenters handed to setPresenters across configuration
        // changes, while the view is still rebuilt each time.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection comes before inflation so that configuration is set by the time
        // onActivityCreated reads it.
        FragmentInjector.inject(this);
        View view = inflater.inflate(R.layout.fragment_sso_login, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling after the first unbind keeps a later onDestroyView from calling unbind again and
        // hitting the "Bindings already cleared" exception.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run after onCreateView has bound layoutContent and socialLogin, because
        // populateLoginOptions writes into both.
        populateLoginOptions();
    }

    /**
     * Populate the login options using the active provider data
     */
    private void populateLoginOptions() {
        // Clearing first keeps repeated calls from stacking duplicate cards.
        clearLayoutContent();
        ViewGroup loginGroup = null;
        List<String> providers = configuration.getBillingProductIds();
        for (int i = 0; i < providers.size(); i++) {
            // loginGroup is threaded through the loop and changes only when a card is inflated, so
            // it ends as the last form card. For example, providers [a, oauth2/google] leave it as
            // a's card.
            loginGroup = addProviderView(providers.get(i), loginGroup);
        }
        //If the social login is not visible then the last element must not show its divider
        if (loginGroup != null && socialLogin.getVisibility() != View.VISIBLE) {
            loginGroup.findViewById(R.id.login_divider).setVisibility(View.INVISIBLE);
        }
    }

    private ViewGroup addProviderView(String provider, ViewGroup loginGroup) {
        // Matched case-insensitively; a Google entry never inflates a card and returns loginGroup
        // unchanged.
        if (provider.equalsIgnoreCase("oauth2/google")) {
            // When AppUtils reports no runtime-permission support, or GET_ACCOUNTS is already
            // granted, the block shows at once. Otherwise the permission is requested and the
            // answer arrives in onRequestPermissionsResult.
            if (!AppUtils.supportsRuntimePermissions() ||
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS)
                            == PackageManager.PERMISSION_GRANTED) {
                showSocialLogin();
            } else {
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_CODE_GET_ACCOUNTS);
            }
        } else {
            // A provider with no configuration is skipped and leaves loginGroup as it was.
            LoginConfiguration loginConfiguration = configuration.getLoginConfiguration(provider);
            if (loginConfiguration != null) {
                loginGroup = inflateProviderLayout(loginConfiguration);
            }
        }
        return loginGroup;
    }

    /**
     * Inflates the template layout for the given provider
     */
    private ViewGroup inflateProviderLayout(final LoginConfiguration loginConfiguration) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Inflated against layoutContent for layout params but not attached; it is added only
        // after all its parts are bound.
        ViewGroup loginGroup = (ViewGroup) layoutInflater.inflate(R.layout.sso_login_layout_content, layoutContent, false);
        final ViewGroup fieldsGroup = ((ViewGroup) loginGroup.findViewById(R.id.custom_login));
        ((PPTextView) loginGroup.findViewById(R.id.title)).setText(loginConfiguration.getTitle());
        ((PPTextView) loginGroup.findViewById(R.id.description)).setText(loginConfiguration.getDescription());
        // Rows go into this card's custom_login group, which is exactly what collectFormData walks
        // on sign-in.
        addCustomFields(fieldsGroup, loginConfiguration.getFields());
        bindForgotPasswordButton(loginConfiguration, loginGroup);
        bindRegisterButton(loginConfiguration, loginGroup);
        // Passing fieldsGroup makes the click read only this card's inputs, even when several
        // cards are present.
        bindSignInButton(loginConfiguration, loginGroup, fieldsGroup);
        layoutContent.addView(loginGroup);
        return loginGroup;
    }

    private void bindForgotPasswordButton(LoginConfiguration loginConfiguration, ViewGroup loginGroup) {
        PPButton forgotPassword = (PPButton) loginGroup.findViewById(R.id.login_forgot_password_button);
        // The underline is applied always, but the button is made visible and given a listener
        // only when a URL is configured; otherwise it keeps its layout visibility.
        forgotPassword.setPaintFlags(
                forgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        final String forgotPasswordUrl = loginConfiguration.getForgotPasswordUrl();
        if (!TextUtils.isEmpty(forgotPasswordUrl)) {
            forgotPassword.setVisibility(View.VISIBLE);
            forgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrlInBrowser(forgotPasswordUrl);
                }
            });
        }
    }

    private void bindRegisterButton(LoginConfiguration loginConfiguration, ViewGroup loginGroup) {
        PPButton register = (PPButton) loginGroup.findViewById(R.id.login_register_button);
        register.setPaintFlags(register.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Same pattern as the forgot-password link: shown and wired only for a non-empty URL.
        final String registerUrl = loginConfiguration.getRegisterUrl();
        if (!TextUtils.isEmpty(registerUrl)) {
            register.setVisibility(View.VISIBLE);
            register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrlInBrowser(registerUrl);
                }
            });
        }
    }

    private void bindSignInButton(
            final LoginConfiguration loginConfiguration,
            ViewGroup loginGroup,
            final ViewGroup fieldsGroup
    ) {
        PPButton signIn = (PPButton) loginGroup.findViewById(R.id.login_sign_in_button);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new JSON object per click, so values from an earlier incomplete attempt never
                // carry over.
                JSONObject json = new JSONObject();
                if (collectFormData(json, fieldsGroup)) {
                    signInPresenter.signInWithCredentials(loginConfiguration.getType(), json);
                } else {
                    // Any empty field or JSON error ends here with a fixed message, and no sign-in
                    // call is made.
                    signInPresenter.showSnackbar(v, "Please fill account data");
                }
            }
        });
    }

    private void openUrlInBrowser(String forgotPasswordUrl) {
        // Used for both the forgot-password and register links. The local broadcast reaches only
        // receivers registered with LocalBroadcastManager in this process for this action string,
        // with the URL in the "url" extra.
        Intent intent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
        intent.putExtra("url", forgotPasswordUrl);
        intent.putExtra("ppbt", "safari");
        LocalBroadcastManager.getInstance(getContext())
                .sendBroadcast(intent);
    }

    private void clearLayoutContent() {
        layoutContent.removeAllViews();
    }

    /**
     * Expects every child of group to be a row ViewGroup, as built by addCustomFields. The JSON
     * key comes from each EditText's tag and the value from its text. The first empty key or value
     * returns false at once, leaving json partly filled. For example, email "a@b" followed by an
     * empty password puts only email in and returns false.
     */
    private boolean collectFormData(JSONObject json, ViewGroup group) {
        boolean valid = true;
        try {
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewGroup view = (ViewGroup) group.getChildAt(i);
                for (int j = 0; j < view.getChildCount(); j++) {
                    View editText = view.getChildAt(j);
                    if (editText instanceof EditText) {
                        String name = (String) editText.getTag();
                        String value = ((EditText) editText).getText().toString();
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                            return false;
                        }
                        json.put(name, value);
                    }
                }
            }
        } catch (JSONException e) {
            // A put failure also reports the form as invalid.
            valid = false;
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * The layoutContent parameter here is a card's fields group, not the root container field of
     * the same name.
     */
    private void addCustomFields(ViewGroup layoutContent, List<LoginConfiguration.LoginField> fields) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        for (int i = 0; i < fields.size(); i++) {
            LoginConfiguration.LoginField field = fields.get(i);
            // One row template per field, attached to the group only after its label and input are
            // set.
            ViewGroup view = (ViewGroup) layoutInflater.inflate(R.layout.sso_login_view_custom, layoutContent, false);
            //bind label
            PPTextView textView = (PPTextView) view.findViewById(R.id.title);
            textView.setText(field.getLabel());

            //bind edit text
            EditText name = (EditText) view.findViewById(R.id.editext);
            // The tag carries the field name that collectFormData uses as the JSON key.
            name.setTag(field.getName());
            name.setHint(field.getPlaceholder());
            int inputType = inputTypeFor(field);
            name.setInputType(inputType);
            name.setTextColor(ViewUtils.getColor(getContext(), R.color.primary_tint_color_1));

            layoutContent.addView(view);
        }
    }

    /**
     * Maps the configured field type to input flags; unknown types fall through to plain text, the
     * same as "text".
     */
    private int inputTypeFor(LoginConfiguration.LoginField field) {
        int inputType;
        switch (field.getFieldType()) {
            case "number":
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case "email":
                inputType = InputType.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case "password":
                // Combining the password variation with the text class makes the keyboard mask the
                // input.
                inputType = InputType.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case "text":
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
        }
        return inputType;
    }

    /**
     * Shows the social login
     */
    private void showSocialLogin() {
        socialLogin.setVisibility(View.VISIBLE);
        // Wide size is set each time the block is revealed, on both the immediate path and the
        // permission-result path.
        googleButton.setSize(SignInButton.SIZE_WIDE);
    }

    @OnClick(R.id.plus_sign_in_button)
    public void onGooglePlusLoginButtonPressed() {
        // Reached through a debounced click listener set up by the view binding.
        signInPresenter.loginWithGoogle();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the accounts request is handled. The block appears only on a grant; a denial, or an
        // empty result array from an interrupted request, leaves it hidden.
        switch (requestCode) {
            case REQUEST_CODE_GET_ACCOUNTS: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showSocialLogin();
                }
            }
        }
    }
}
