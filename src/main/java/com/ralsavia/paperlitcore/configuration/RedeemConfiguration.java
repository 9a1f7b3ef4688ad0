package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

public class RedeemConfiguration extends JsonConfiguration<RedeemConfiguration> {

    /**
     * Reads the "redeemUrl" key of this section.
     */
    public String getRedeemUrl() {
        return getString("redeemUrl");
    }

    /**
     * The coupons URL that AppConfiguration reads: the redeem URL.
     */
    public String getUrl() {
        return getRedeemUrl();
    }

}
