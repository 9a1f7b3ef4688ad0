/*
 * Wraps one menu entry's JSON: its url, icon URL, tag and title, and whether it is enabled.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Class which encapsulates access to NavigationalMenu specific settings
 *
 */
public class MenuItemConfiguration extends JsonConfiguration<MenuItemConfiguration> {

    public String getUrl() {return getString("url"); }

    public String getIconUrl() {return getString("iconUrl"); }

    @Override
    public boolean isEnabled() {
        if (hasData()) {
            Object data = getValue("isEnabled");

            // A missing flag, or no data at all, counts as disabled. A value that is present is
            // cast straight to Boolean.
            return data != null ? (Boolean) data : false;
        } else {
            return false;
        }
    }

    public String getTag() { return getString("tag"); }
    public String getTitle() { return getString("title"); }
}
