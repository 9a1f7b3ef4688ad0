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

    /**
     * The in-app purchase URL that AppConfiguration reads: the receipts are posted to it.
     */
    public String getUrl() {
        return getVerifyReceiptUrl();
    }

    /**
     * What AppConfiguration reads as the product id: the URL of the project's products.
     */
    public String getProductId() {
        return getSubscriptionsUrl();
    }

    /**
     * The URL a store transaction is verified at.
     */
    public String getVerifyUrl() {
        return getRegisterConsumptionsUrl();
    }
}
