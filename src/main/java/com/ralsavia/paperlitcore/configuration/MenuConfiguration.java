/*
 * Loads the navigation menu section, whose data is a JSON array of item objects. It keeps, in
 * their array order, only the items whose "isEnabled" is true, as MenuItemConfiguration entries
 * that getItems returns.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class which encapsulates access to NavigationalMenu specific settings
 *
 */
public class MenuConfiguration extends JsonConfiguration {
    /**
     * This list is never cleared, so loading the same instance a second time adds the enabled
     * items again.
     */
    private ArrayList<MenuItemConfiguration> items = new ArrayList<>();

    /**
     * Sends base-class loading through loadMenu, so the items are parsed whichever load method is
     * called.
     */
    @Override
    public JsonConfiguration load(String jsonData) {
        return loadMenu(jsonData);
    }

    public MenuConfiguration loadMenu(String json) {
        MenuConfiguration ret = (MenuConfiguration) super.load(json);

        //parse the items
        parseMenuItems();

        return ret;
    }

    private void parseMenuItems() {
        JSONArray jsonArray = getJsonArray();
        // When no array is returned, the items list stays empty.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {

                    JSONObject menuItemJSON = (JSONObject)jsonArray.get(i);

                    // getBoolean throws when "isEnabled" is missing or not a boolean, so such an
                    // item is skipped and not added.
                    if(menuItemJSON.getBoolean("isEnabled")) {
                        MenuItemConfiguration menuItemConfiguration = new MenuItemConfiguration().load(menuItemJSON.toString());

                        items.add(menuItemConfiguration);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public ArrayList<MenuItemConfiguration> getItems() {
        return items;
    }
}
