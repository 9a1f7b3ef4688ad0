/*
 * Wraps a store product's JSON and reads it leniently. Nested objects go through object and
 * numbers through getInt, so a missing or wrong-typed field yields null or 0 instead of an
 * exception. The product id is its identity, used by both equals and hashCode.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.JsonModel;

import java.util.Date;

import org.json.JSONObject;

/**
 * A product of the store: {productId, code, type, title, description, releaseDate,
 * storeProducts: {googleplay: {storeProductId}}, validOn: {durationInDays, numberOfIssues, ...}}.
 */
public class Product extends JsonModel<Product> {

    public int getId() {
        return getInt(this, "productId");
    }

    public int getCode() {
        return getInt(this, "code");
    }

    public String getType() {
        return getString("type");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getDescription() {
        return getString("description");
    }

    public Date getReleaseDate() {
        return AppUtils.parseDate(getString("releaseDate"));
    }

    public String getSku() {
        // Walks storeProducts, then googleplay, then storeProductId; a gap at any level returns
        // null.
        JSONObject store = object(getValue("storeProducts"));
        JSONObject googlePlay = store != null ? store.optJSONObject("googleplay") : null;
        return googlePlay != null ? googlePlay.optString("storeProductId", null) : null;
    }

    /**
     * The number of issues a consumable product grants.
     */
    public int getQuantity() {
        JSONObject validOn = object(getValue("validOn"));
        return validOn != null ? validOn.optInt("numberOfIssues") : 0;
    }

    /**
     * The validity as an ISO 8601 period, e.g. "P30D".
     */
    public String getPeriod() {
        JSONObject validOn = object(getValue("validOn"));
        // Without validOn the period is "P0D"; a durationInDays of 30 gives "P30D".
        return "P" + (validOn != null ? validOn.optInt("durationInDays") : 0) + "D";
    }

    public boolean isRedeemable() {
        return "consumable".equals(getType());
    }

    static JSONObject object(Object value) {
        // Gives null for anything that is not a JSONObject, a missing value included, so callers
        // need only one null check.
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    /**
     * 0 when the key is missing or not a number.
     */
    static int getInt(JsonModel model, String key) {
        Object value = model.getValue(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // A numeric string such as "42" parses to 42, while "4.2" or "abc" falls to the catch and
        // gives 0.
        try {
            return value != null ? Integer.parseInt(value.toString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Products compare by id alone, so two products with missing ids both read 0 and count as
        // equal.
        return o instanceof Product && ((Product) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }
}
