/*
 * Persists one forced template value in the private devtools_templates preferences. Whether an
 * override is active depends only on the key being present, and getTemplates splits the stored
 * value on commas.
 */
package com.ralsavia.devtools.templates;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps the newsstand template forced by the dev tools. A value may name several templates,
 * comma separated ("home7,home7_grid").
 */
public class TemplateStore {

    private static final String KEY_TEMPLATE = "forced_template";

    private final SharedPreferences prefs;

    public TemplateStore(Context context) {
        prefs = context.getSharedPreferences("devtools_templates", Context.MODE_PRIVATE);
    }

    public void setTemplate(String template) {
        // apply writes to disk in the background, and the new value can be read at once in this
        // process.
        prefs.edit().putString(KEY_TEMPLATE, template).apply();
    }

    public void clear() {
        prefs.edit().remove(KEY_TEMPLATE).apply();
    }

    public boolean isOverrideEnabled() {
        return prefs.contains(KEY_TEMPLATE);
    }

    public ArrayList<String> getTemplates() {
        // Splitting "home7,home7_grid" gives the two names home7 and home7_grid.
        return new ArrayList<>(Arrays.asList(prefs.getString(KEY_TEMPLATE, "").split(",")));
    }
}
