package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.paperlitcore.view.action.SsoButtonHelperBase;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.service.firebase.FirebaseValueCallback;

import java.util.List;

/**
 * Defines an interface to a view for binding application components.
 *
 */
public interface ConfigurationView extends FirebaseValueCallback {
    void onConfigurationReady();

    void bindView(int viewId, View viewByID);

    void bindImage(int imageViewId, ImageView imageView);

    void bindText(int textViewId, TextView textView);

    void bindItem(int itemViewId, ConfigurationItemView configurationItemView);

    void bindAction(int actionButtonId, SsoButtonHelperBase ssoButtonHelperBase);

    void showView(View visibilityView);

    /**
     * Stops the view following its configuration values.
     */
    void unregisterView(View view);

    /**
     * Receives the raw patch string after it has been merged into the configuration.
     */
    void showMessage(String currentPatch);

    void setTextColor(int iId, TextView textColor);

    void setTextStyle(int iId, TextView textStyle);

    /** True when a live configuration (a stored Firebase URL) sends its values through bindAction. */
    static boolean isConfigured() {
        return !TextUtils.isEmpty(ReaderApplication.getInstance()
                .getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).getString("FirebaseService.firebaseUrl", ""));
    }

    /** The template names of the stored configuration, for use without a live configuration. */
    static List<String> savedConfiguration() {
        ReaderApplication app = ReaderApplication.getInstance();
        return new AppConfiguration2(app, ReaderApplication.getDisplayType()).getTemplates();
    }
}
