/*
 * Parses the top-level app configuration and splits four optional sections (device, in-app
 * purchase, account login and coupons) into their own sub-models. The getters forward to those
 * sub-models or read URL keys from the root. A section's field is set only when its key is
 * present, so its getters need that section to have been in the JSON; otherwise they dereference
 * null.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonModel;

import java.util.List;

public class AppConfiguration extends JsonModel {

    /**
     * Stays null when the device key is absent.
     */
    private AccountConfiguration2 device;	
    private StoreConfiguration inAppPurchase;
    private AccountConfiguration account;
    private RedeemConfiguration coupons;

    @Override
    public JsonModel fromJson(String dataString) {
        return this.parse(dataString);
    }

    public AppConfiguration parse(String json) {
        AppConfiguration parsed = (AppConfiguration) super.fromJson(json);

        if(has("device"))
        {
            device = new AccountConfiguration2().fromJson(getString("device"));
        }

        if(has("inappPurchase")) {
            // sets the configuration data related to the inAppPurchase
            inAppPurchase = new StoreConfiguration().fromJson(getString("inappPurchase"));
        }

        if(has("appAccountLogin")) {
            // The account section goes to AccountConfiguration.parse directly. Its fromJson would
            // reach the same method, which also fills that section's form map.
            account = new AccountConfiguration().parse(getString("appAccountLogin"));
        }

        if(has("coupons")) {
            coupons = new RedeemConfiguration().fromJson(getString("coupons"));
        }

        return parsed;
    }
    
    public String getInAppPurchaseUrl() {
    	return inAppPurchase.getUrl();
    }

    public boolean isInAppPurchaseEnabled() {
        return inAppPurchase.isEnabled();
    }

    public String getRegisterTransactionUrl() {
    	// Read from the root JSON rather than from a sub-model, so these two work even when the
    	// in-app purchase section is missing.
    	return getString("registerTransactionUrl");
    }

    public String getRestoreTransactionUrl() {
    	return getString("restoreTransactionUrl");
    }

    public String getInAppPurchaseProductId() {
        return inAppPurchase.getProductId();
    }

    public String getAccountLoginUrl() { return account.getLoginUrl(); }

    public String getAccountLogoutUrl() { return account.getLogoutUrl(); }

    public String getAccountSyncUrl() { return account.getSyncUrl(); }

    public String getDeviceUrl() {
        return device.getUrl();
    }

    public String getDeviceLoginUrl() {
        return device.getLoginUrl();
    }

    public String getAccountTransactionsUrl() {
        return account.getTransactionsUrl();
    }

    public String getCouponsUrl() {
        return coupons.getUrl();
    }

    public boolean isCouponsEnabled() {
        return coupons.isEnabled();
    }
    
    public boolean isAccountEnabled() {
        return account.isEnabled();
    }

    public List<String> getEnabledAccountTypes() {
        return account.getEnabledTypes();
    }
    
    public String getInAppPurchaseVerifyUrl() {
    	return inAppPurchase.getVerifyUrl();
    }

    public LoginConfiguration getAccountForm(String type) {
        return account.getForm(type);
    }

    /**
     * Yields an empty string when the account section has no form of that type.
     */
    public String getAccountFormValue(String type) {
        return account.getFormValue(type);
    }

}
