/*
 * Gives typed access to the support section's three keys.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * The "support" section: {isEnabled, url, contactUrl}.
 */
class SupportConfiguration extends JsonConfiguration<SupportConfiguration> {

    /**
     * Each getter reads its key straight from the parsed section, with no caching.
     */
    boolean isSupportEnabled() {
        return getBoolean("isEnabled");
    }

    String getUrl() {
        return getString("url");
    }

    String getContactUrl() {
        return getString("contactUrl");
    }
}
