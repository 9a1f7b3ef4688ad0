package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.app.callback.ColorFilterCallback;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.util.image.BitmapLoader;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

import java.util.Calendar;

public class CreditsDialogFragment extends DialogFragment {

    /**
     * Extra key under which openPrivacyPolicy puts the URL; whatever receives the broadcast must
     * read the same key.
     */
    private static final String PPNATIVEHOME_WEB_CONTENT_URL = "PPNativeHomeActivity.webContentUrl";

    @BindView(R.id.fragment_credits_image_logo)
    CachedUrlImageView ivLogo;

    @BindView(R.id.fragment_credits_text_version)
    PPTextView tvVersion;

    @BindView(R.id.fragment_credits_text_copyright)
    PPTextView tvCopyright;

    @BindView(R.id.fragment_credits_device_id)
    PPTextView tvDeviceId;

    @BindView(R.id.credits_separator)
    View separator;

    @BindView(R.id.fragment_credits_privacy_policy_container)
    View privacyPolicyContainer;

    @BindView(R.id.fragment_credits_privacy_policy_open_button)
    PPButton buttonPrivacyPolicy;

    /**
     * logoProvider, appConfiguration and themeManager are never assigned in this class; they have
     * to be set by the injection in onCreate before onCreateView reads them.
     */
    BitmapLoader logoProvider;

    AppConfiguration2 appConfiguration;

    ConfigurationView themeManager;

    public static CreditsDialogFragment newInstance() {
        return new CreditsDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentInjector.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // transparent window background without a title bar
        ColorDrawable colorDrawable = new ColorDrawable(0);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(colorDrawable);
            // A window feature can only be requested before the dialog's content is set, so it is
            // requested here, as the dialog is created.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credits, container, false);

        // Binding has to come before the setup calls below, because each of them reads bound view
        // fields.
        ButterKnife.bind(this, view);

        loadLogo();
        setVersionText();
        setCopyrightText();
        setupDeviceId();
        setupPrivacyPolicy();
        applyThemeColors(view);

        return view;
    }

    private void applyThemeColors(View view) {
        themeManager.bindText(R.string.key_primary_tint_color_1, tvVersion);
        themeManager.bindText(R.string.key_primary_tint_color_1, tvCopyright);
        themeManager.bindView(R.string.key_primary_tint_color_1, separator);

        // The callback tints the button background with SRC_IN, which keeps the drawable's shape
        // and alpha but replaces its color, and gives the label the same color; a theme value of
        // "#FF0000" gives a red background shape and red text. Color.BLACK is passed to parseColor
        // as its default.
        themeManager.bindAction(R.string.key_primary_tint_color_1, new ColorFilterCallback(buttonPrivacyPolicy) {
            @Override
            public void apply(Object color) {
                Drawable drawable = buttonPrivacyPolicy.getBackground();
                int tint = AppUtils.parseColor(color.toString(), Color.BLACK);
                drawable.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
                ViewUtils.setBackground(buttonPrivacyPolicy, drawable);
                buttonPrivacyPolicy.setTextColor(tint);
            }
        });

        // The root view is bound to the background color key rather than the tint key used for the
        // other views.
        themeManager.bindView(R.string.key_primary_background_color_1, view);
    }

    @Override
    public void onDestroyView() {
        // showView runs on each themed view while the hierarchy still exists, before
        // super.onDestroyView, so getView() still returns the root here.
        themeManager.showView(ivLogo);
        themeManager.showView(getView());
        themeManager.showView(tvVersion);
        themeManager.showView(tvCopyright);
        themeManager.showView(buttonPrivacyPolicy);
        super.onDestroyView();
    }

    @OnClick(R.id.fragment_credits_privacy_policy_open_button)
    public void openPrivacyPolicy() {
        // The "{projectId}" placeholder in the support URL is replaced by the platform key, so
        // ".../{projectId}/policy" with key "abc" becomes ".../abc/policy".
        String url = AppUtils.replacePlaceholder(appConfiguration.getSupportUrl(), "{projectId}", appConfiguration.getPlatformKey(), true);
        if (isPdf(url)) {
            // A link ending in "pdf" is wrapped in a Google Docs viewer URL, with the original
            // link percent-encoded as its url parameter, so the viewer page renders the document.
            url = "http://docs.google.com/gview?embedded=true&url" + "=" + Uri.encode(url);
        }

        Intent intent = new Intent("PPNativeHomeActivity.openWebContent");
        intent.putExtra(PPNATIVEHOME_WEB_CONTENT_URL, url);
        // The broadcast stays inside the app process; a receiver registered for
        // "PPNativeHomeActivity.openWebContent" opens the URL, and the dialog then dismisses
        // itself.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        dismiss();
    }

    private boolean isPdf(String link) {
        return link.endsWith("pdf");
    }

    private void loadLogo() {
        BitmapDrawable logoDrawable = logoProvider.loadDrawable("newsstand-header-logo", -1);
        ivLogo.setImageDrawable(logoDrawable);
    }

    private void setVersionText() {
        String version = "";
        try {
            String rawVersion = getActivity()
                    .getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0)
                    .versionName;
            // The view's layout text is the template, so a template "Version %s" with versionName
            // "2.3" gives "Version 2.3". Because onCreateView inflates a fresh layout each time,
            // the template has not already been formatted.
            version = String.format(tvVersion.getText().toString(), rawVersion);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("Exception setting the app version on credits page: " + e.getMessage());
        }
        // If the package lookup fails, the empty string is set, so the raw template is cleared
        // rather than shown.
        tvVersion.setText(version);
    }

    private void setCopyrightText() {
        String copyright = "";
        String key = appConfiguration.getDefaultValue();
        if (!TextUtils.isEmpty(key)) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            copyright = String.format(tvCopyright.getText().toString(), year, key);
        }
        tvCopyright.setText(copyright);
    }

    private void setupDeviceId() {
        if (tvDeviceId == null) {
            return;
        }
        // The id is held in a final local, so the long-click listener copies exactly the value
        // that was displayed.
        final String deviceId = AppUtils.getDeviceId(getActivity().getApplicationContext());

        String deviceText = getResources().getString(R.string.sp_device_id, deviceId);
        tvDeviceId.setText(deviceText);
        tvDeviceId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyDeviceId(deviceId);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    private void setupPrivacyPolicy() {
        // When support is disabled, the container keeps whatever visibility the layout gives it.
        // The button label joins the two strings with a slash, as in "Privacy Policy/Terms of
        // Use".
        if (appConfiguration.isSupportEnabled()) {
            privacyPolicyContainer.setVisibility(View.VISIBLE);
            String privacyPolicy = getString(R.string.sp_read_privacy_policy);
            String termsOfUse = getString(R.string.sp_terms_of_use);
            buttonPrivacyPolicy.setText(privacyPolicy + "/" + termsOfUse);
        }
    }

    /**
     * Puts a plain-text clip labelled "Device ID" on the system clipboard and confirms with a
     * short toast; getContext() must be non-null, so the fragment has to be attached.
     */
    public void copyDeviceId(String deviceId) {
        Context context = getContext();
        ClipData clip = ClipData.newPlainText("Device ID", deviceId);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
        String txt = context.getResources().getString(R.string.sp_device_id_copied);
        Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();
    }
}
