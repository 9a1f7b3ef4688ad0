package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * The "platform" section: the backend's publication, auth and logout URLs ({projectId} in them),
 * whether its billing is used, and the project and bundle the app shows.
 */
class PlatformConfiguration extends JsonConfiguration<PlatformConfiguration> {

    /**
     * The publication URL.
     */
    String getName() {
        return getString("publicationUrl");
    }

    /**
     * The auth URL the credentials are posted to.
     */
    String getVersion() {
        return getString("authUrl");
    }

    /**
     * The logout URL.
     */
    String getToken() {
        return getString("logoutUrl");
    }

    boolean isBillingEnabled() {
        return getBoolean("billingEnabled");
    }

    String getKey() {
        return getString("projectId");
    }

    void setKey(String projectId) {
        put("projectId", projectId);
    }

    String getLinkUrl() {
        return getString("bundleId");
    }

    void setLinkUrl(String bundleId) {
        put("bundleId", bundleId);
    }
}
