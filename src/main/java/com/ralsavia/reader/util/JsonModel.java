package com.ralsavia.reader.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A model read from JSON: holds the parsed object (or array) and reads its values by key.
 * Text that is empty or not JSON gives an empty object.
 */
public class JsonModel<T extends JsonModel> extends AbstractStructure<T> {

    @SuppressWarnings("unchecked")
    public T fromJson(String json) {
        data = parseJson(json);
        return (T) this;
    }

    public T load(String json) {
        return fromJson(json);
    }

    public boolean hasData() {
        return data instanceof JSONObject ? ((JSONObject) data).length() > 0
                : data instanceof JSONArray && ((JSONArray) data).length() > 0;
    }

    public boolean has(String key) {
        return object().has(key);
    }

    /** The value, or null when it is missing or JSON null. */
    public Object getValue(String key) {
        return getField(key);
    }

    /** The value as text (objects and arrays as JSON); "" when missing, null when JSON null. */
    public String getString(String key) {
        JSONObject json = object();
        if (!json.has(key)) {
            return "";
        }
        Object value = json.opt(key);
        return value == JSONObject.NULL ? null : value.toString();
    }

    public boolean getBoolean(String key) {
        return object().optBoolean(key, false);
    }

    public JSONObject getJsonObject(String key) {
        return object().optJSONObject(key);
    }

    /** The array under the key, empty when there is none. */
    public JSONArray getJsonArray(String key) {
        JSONArray array = object().optJSONArray(key);
        return array != null ? array : new JSONArray();
    }

    /** A section's items: the array this model was read from, or the "items" array of its object. */
    public JSONArray getJsonArray() {
        return data instanceof JSONArray ? (JSONArray) data : getJsonArray("items");
    }

    public JSONObject toJsonObject() {
        return object();
    }

    /** The "isEnabled" (or "enabled") flag of a section; false when it has no data or no flag. */
    public boolean isEnabled() {
        return data != null && (getBoolean("isEnabled") || getBoolean("enabled"));
    }
}
