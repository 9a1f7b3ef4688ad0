package com.ralsavia.reader.util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A configuration section read from JSON that other JSON can be merged over.
 */
public class JsonConfiguration<T extends JsonConfiguration> extends JsonModel<T> {

    /**
     * Merges the JSON object over this one: nested objects are merged key by key, any other value
     * replaces the one held. Throws IllegalArgumentException when the text is not a JSON object.
     */
    @SuppressWarnings("unchecked")
    public T merge(String json) {
        JSONObject patch;
        try {
            patch = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            throw new IllegalArgumentException("Not a JSON object: " + json, e);
        }
        if (!(data instanceof JSONObject)) {
            data = new JSONObject();
        }
        merge((JSONObject) data, patch);
        return (T) this;
    }

    private static void merge(JSONObject target, JSONObject patch) {
        Iterator<String> keys = patch.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = patch.opt(key);
            Object current = target.opt(key);
            try {
                if (value instanceof JSONObject && current instanceof JSONObject) {
                    merge((JSONObject) current, (JSONObject) value);
                } else {
                    target.put(key, value);
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
