package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Class which encapsulates access to transaction specific settings
 *
 */
class AccountConfiguration2 extends JsonConfiguration<AccountConfiguration2> {

    /**
     * Returns null when the key is absent, instead of calling getString as getTransactionsUrl
     * does.
     */
    String getAppAccountUrl() {
        if (has("appAccountUrl")) {
            return getString("appAccountUrl");
        } else {
            return null;
        }
    }

    public String getTransactionsUrl() {
        return getString("transactionsUrl");
    }

    /**
     * The device URL that AppConfiguration reads: the app account URL, null when absent.
     */
    public String getUrl() {
        return getAppAccountUrl();
    }

    /**
     * The device login URL that AppConfiguration reads: the device's transactions URL.
     */
    public String getLoginUrl() {
        return getTransactionsUrl();
    }

}
