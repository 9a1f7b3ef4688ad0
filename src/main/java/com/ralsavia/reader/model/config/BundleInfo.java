/*
 * Reads one bundle's fields from its parsed JSON: each getter returns the string stored under its
 * own key through JsonModel.getString, and nothing is cached here.
 */
package com.ralsavia.reader.model.config;

import com.ralsavia.reader.util.JsonModel;

public class BundleInfo extends JsonModel<BundleInfo> {
    public String getBundleName() {
        return getString("bundleName");
    }

    public String getTarget() {
        return getString("target");
    }

    public String getFirebaseUrl() {
        return getString("firebaseUrl");
    }

    public String getProjectId() {
        return getString("projectId");
    }

    public String getBundleId() {
        return getString("bundleId");
    }

    public String getPosterUrl() {
        return getString("posterUrl");
    }
}
