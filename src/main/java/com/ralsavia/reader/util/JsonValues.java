package com.ralsavia.reader.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object of key/values that can also be read as a map.
 */
public class JsonValues extends JSONObject {

    public Map<String, Object> toMap() throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> it = keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, get(key));
        }
        return map;
    }
}
