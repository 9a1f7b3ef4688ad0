package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The whitelist of preview devices: {items: [{deviceId, bundleId}]}.
 */
public class CredentialsResponse extends JsonModel<CredentialsResponse> {

    /**
     * True when an entry names this device for this bundle.
     */
    public boolean matchesCredentials(String deviceId, String bundleId) {
        JSONArray items = getJsonArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && item.optString("deviceId").equals(deviceId)
                    && item.optString("bundleId").equals(bundleId)) {
                return true;
            }
        }
        return false;
    }
}
