/*
 * Map of HTTP cache validators plus a local timestamp. toString saves it as a JSON string,
 * fromJson reads it back, and applyHeaders copies it onto a request. Keys are the three constants
 * at the bottom, and the setters and getters are thin wrappers over put and get.
 */
package com.ralsavia.reader.model.cache;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheHeaders extends HashMap<String, String> {

    /**
     * Input that isn't a JSON object yields empty headers, because getJsonString returns null for
     * a null object.
     */
    public static CacheHeaders fromJson(String s) {

        final CacheHeaders headers = new CacheHeaders();

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(s);
        } catch (JSONException ignore) {
            // not a jsonObject
        }

        final String timestamp = getJsonString(jsonObject, X_RALSAVIA_CACHE_TIMESTAMP);
        if (timestamp != null) {
            // A timestamp string that isn't a decimal long makes parseLong throw
            // NumberFormatException out of fromJson.
            headers.setTimestamp(Long.parseLong(timestamp));
        }

        final String ifModifiedSince = getJsonString(jsonObject, IF_MODIFIED_SINCE);
        if (ifModifiedSince != null) {
            headers.setIfModifiedSince(ifModifiedSince);
        }

        final String ifNoneMatch = getJsonString(jsonObject, IF_NONE_MATCH);
        if (ifNoneMatch != null) {
            headers.setIfNoneMatch(ifNoneMatch);
        }
        return headers;
    }

    /**
     * Returns null when the object is null or getString throws, which callers read as "not set".
     */
    private static String getJsonString(final JSONObject jsonObject, final String key) {
        String ifModifiedSince = null;
        if (jsonObject != null) {
            try {
                ifModifiedSince = jsonObject.getString(key);
            } catch (JSONException ignore) {
                // key missing or not a string
            }
        }
        return ifModifiedSince;
    }

    public CacheHeaders() {
        super();
    }

    public void applyHeaders(final HttpURLConnection httpURLConnection) {
        final Set<Map.Entry<String, String>> entries = this.entrySet();
        // Every entry is added, the local timestamp header included, and addRequestProperty adds
        // to values already on the connection rather than replacing them.
        for (final Map.Entry<String, String> entry : entries) httpURLConnection.addRequestProperty(entry.getKey(), entry.getValue());
    }

    public void setIfModifiedSince(final String lastModified) {
        put(IF_MODIFIED_SINCE, lastModified);
    }

    public void setIfNoneMatch(final String etag) {
        put(IF_NONE_MATCH, etag);
    }

    public void setTimestamp(final long timestamp) {
        put(X_RALSAVIA_CACHE_TIMESTAMP, String.valueOf(timestamp));
    }

    public String getTimestamp() {

        return get(X_RALSAVIA_CACHE_TIMESTAMP);
    }

    public long getTimestampMillis() {
        // Throws NumberFormatException when no timestamp is stored, because Long.valueOf then gets
        // null.
        return Long.valueOf(getTimestamp());
    }

    @Override
    public boolean equals(final Object o) {

        // Equality rests on the timestamp alone: validators are ignored, and headers with no
        // timestamp equal nothing, not even themselves.
        if (o != null && o instanceof CacheHeaders) {
            final String otherTimestamp = ((CacheHeaders) o).getTimestamp();
            return otherTimestamp != null && otherTimestamp.equals(this.getTimestamp());
        }
        return false;
    }

    @Override
    public String toString() {
        // Only non-empty values are written, so setTimestamp(42) alone gives
        // {"X-Ralsavia-Cache-Timestamp":"42"}, which fromJson reads back into the same entry.
        final JSONObject jsonObject = new JSONObject();

        putIfNotEmpty(jsonObject, X_RALSAVIA_CACHE_TIMESTAMP, getTimestamp());
        putIfNotEmpty(jsonObject, IF_MODIFIED_SINCE, get(IF_MODIFIED_SINCE));
        putIfNotEmpty(jsonObject, IF_NONE_MATCH, get(IF_NONE_MATCH));

        return jsonObject.toString();
    }

    private void putIfNotEmpty(final JSONObject jsonObject, final String key, final String value) {

        if (!TextUtils.isEmpty(value)) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException ignore) {
                //ignore
            }
        }
    }

    private static final String X_RALSAVIA_CACHE_TIMESTAMP = "X-Ralsavia-Cache-Timestamp";
    private static final String IF_NONE_MATCH = "If-None-Match";
    private static final String IF_MODIFIED_SINCE = "If-Modified-Since";
}
