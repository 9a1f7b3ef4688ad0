/*
 * Turns a JSON array of menu entries into a list of MenuItem2, keeping only the entries flagged as
 * enabled. parse loads the JSON and then builds the list.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationConfiguration extends JsonModel {

    /**
     * Stays null until parse runs, so getItems returns null before parsing.
     */
    private List<MenuItem2> items = null;

    @Override
    public JsonModel fromJson(String dataString) {
        return parse(dataString);
    }

    public NavigationConfiguration parse(String json) {
        NavigationConfiguration parsed = (NavigationConfiguration) super.fromJson(json);
        loadItems();
        return parsed;
    }

    private void loadItems() {
        JSONArray array = getJsonArray();

        if (array != null) {
            items = new ArrayList<>(array.length());

            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject jo = (JSONObject) array.get(i);
                    // An entry without a boolean isEnabled value throws JSONException and is
                    // skipped, while the other entries are kept.
                    if (jo.getBoolean("isEnabled")) {
                        items.add(new MenuItem2().fromJson(jo.toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no array the list is immutable and empty, so callers must not add to it.
            items = Collections.emptyList();
        }
    }

    List<MenuItem2> getItems() {
        return items;
    }
}
