package com.ralsavia.reader.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A structure read from JSON: parse(json) fills it (text that is empty or not JSON gives an empty
 * object) and its fields are read and written by key.
 */
public class AbstractStructure<T extends AbstractStructure> implements ApiResult {

    protected Object data;

    @SuppressWarnings("unchecked")
    public T parse(String json) {
        data = parseJson(json);
        return (T) this;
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

    public boolean hasField(String key) {
        return object().has(key);
    }

    /** The value, or null when it is missing or JSON null. */
    public Object getField(String key) {
        Object value = object().opt(key);
        return value == JSONObject.NULL ? null : value;
    }

    /** The value as text (objects and arrays as JSON), null when missing or JSON null. */
    public String getStringField(String key) {
        Object value = getField(key);
        return value == null ? null : value.toString();
    }

    public void putField(String key, Object value) throws JSONException {
        if (data == null) {
            data = new JSONObject();
        }
        object().put(key, value instanceof AbstractStructure ? ((AbstractStructure) value).data : value);
    }

    /** Sets a value; a structure is stored as its JSON. */
    @SuppressWarnings("unchecked")
    public T put(String key, Object value) {
        try {
            putField(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return (T) this;
    }

    @Override
    public String toString() {
        return data == null ? "{}" : data.toString();
    }
}
