package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

public class RedeemConfiguration extends JsonConfiguration<RedeemConfiguration> {

    /**
     * Reads the "redeemUrl" key of this section.
     */
    public String getRedeemUrl() {
        return getString("redeemUrl");
    }

}
