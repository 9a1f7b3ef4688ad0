package com.ralsavia.reader.billing.server;

import android.content.Context;

import com.ralsavia.reader.model.AppConfig;

/**
 * The app's identity on the billing server: its "app-id" from the app config.
 */
public class ServerBillingConfig {

    private final String appId;

    public ServerBillingConfig(Context context) {
        appId = AppConfig.getInstance().getAppId();
    }

    public String getAppId() {
        return appId;
    }
}
