package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a JSON array of objects into models of one type.
 */
final class Items {

    /**
     * Anything but a JSONArray gives an empty list; entries that are not objects are skipped.
     */
    static <T extends JsonModel> List<T> of(Object array, Class<T> type) {
        List<T> items = new ArrayList<>();
        if (array instanceof JSONArray) {
            JSONArray entries = (JSONArray) array;
            for (int i = 0; i < entries.length(); i++) {
                Object entry = entries.opt(i);
                if (entry instanceof JSONObject) {
                    try {
                        T item = type.newInstance();
                        item.fromJson(entry.toString());
                        items.add(item);
                    } catch (InstantiationException | IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return items;
    }
}
