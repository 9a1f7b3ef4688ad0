package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Class which encapsulates access to transaction specific settings
 *
 */
class StoreConfiguration extends JsonConfiguration<StoreConfiguration> {
	/**
	 * Each getter reads one key of this section through JsonConfiguration.getString.
	 */
	public String getSubscriptionsUrl() {
		return getString("subscriptionsUrl");
	}

    public String getVerifyReceiptUrl() {
        return getString("verifyReceiptUrl");
    }

    public String getRegisterConsumptionsUrl() {
        return getString("registerConsumptionsUrl");
    }
}
