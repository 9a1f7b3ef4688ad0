package com.ralsavia.reader.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A model read from JSON: holds the parsed object (or array) and reads its values by key.
 * Text that is empty or not JSON gives an empty object.
 */
public class JsonModel<T extends JsonModel> {

    protected Object data;

    @SuppressWarnings("unchecked")
    public T fromJson(String json) {
        data = parseJson(json);
        return (T) this;
    }

    public T load(String json) {
        return fromJson(json);
    }

    static Object parseJson(String json) {
        if (json != null && json.trim().length() > 0) {
            try {
                Object value = new JSONTokener(json).nextValue();
                if (value instanceof JSONObject || value instanceof JSONArray) {
                    return value;
                }
            } catch (JSONException e) {
                // not JSON: an empty object
            }
        }
        return new JSONObject();
    }

    protected JSONObject object() {
        if (data == null) {
            throw new IllegalStateException(getClass().getSimpleName() + " was not loaded");
        }
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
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
        Object value = object().opt(key);
        return value == JSONObject.NULL ? null : value;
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

    /** The array this model was read from, empty when it was an object. */
    public JSONArray getJsonArray() {
        return data instanceof JSONArray ? (JSONArray) data : new JSONArray();
    }

    /** Sets a value; a model is stored as its JSON. */
    @SuppressWarnings("unchecked")
    public T put(String key, Object value) {
        if (data == null) {
            data = new JSONObject();
        }
        try {
            object().put(key, value instanceof JsonModel ? ((JsonModel) value).data : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return (T) this;
    }

    public JSONObject toJsonObject() {
        return object();
    }

    @Override
    public String toString() {
        return data == null ? "{}" : data.toString();
    }
}
