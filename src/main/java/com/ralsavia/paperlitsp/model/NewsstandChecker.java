/*
 * Answers questions about the app's menu. The menu configuration is read once at construction, and
 * hasNewsstand scans its items for one tagged newsstand.
 */
package com.ralsavia.paperlitsp.model;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.MenuConfiguration;
import com.ralsavia.paperlitcore.configuration.MenuItemConfiguration;

import java.util.ArrayList;

public class NewsstandChecker {
    private MenuConfiguration settings;

    public NewsstandChecker(AppConfiguration2 appConfig) {
        settings = appConfig.getMenu();
    }

    public ArrayList<MenuItemConfiguration> getEntries() {
        return settings.getItems();
    }

    public boolean hasNewsstand() {
        return findEntry("newsstand") != null;
    }


    /**
     * Returns the first entry whose tag matches exactly, case included, or null when none does.
     */
    private MenuItemConfiguration findEntry(String name) {
        for(MenuItemConfiguration entry : getEntries()) {
            if(entry.getTag().equals(name)) {
                return entry;
            }
        }
        return null;
    }
}
