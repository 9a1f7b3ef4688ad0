package com.ralsavia.reader.model;

import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The legacy flat configuration (the keys of merged.json, such as "billing-inapp-transactions-url"
 * or "ui-application-background-color"), one per process. Listeners hear when it is loaded.
 */
public class AppConfig {

    /** What a new merged.json changes: nothing, the structure of the home, or everything. */
    public enum UpdateStatus { NONE, STRUCTURE, FULL }

    private static AppConfig instance;

    DeviceInfo deviceInfo;
    private JSONObject values = new JSONObject();
    private boolean loaded;
    private final List<AppStateListener> listeners = new ArrayList<AppStateListener>();

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** Replaces the values with the JSON object, marks the configuration loaded and tells the listeners. */
    public void load(String json) {
        try {
            JSONObject parsed = new JSONObject(json);
            synchronized (this) {
                values = parsed;
                loaded = true;
            }
        } catch (JSONException | NullPointerException e) {
            Logger.error("AppConfig.load - invalid configuration: " + e.getMessage());
            return;
        }
        List<AppStateListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<AppStateListener>(listeners);
        }
        for (AppStateListener listener : copy) {
            listener.onConfigLoaded(this);
        }
    }

    public void loadConfiguration(String json) {
        load(json);
    }

    public void loadMergedJson(String json) {
        load(json);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isReady() {
        return loaded;
    }

    public void addListener(AppStateListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(AppStateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void registerListener(AppStateListener listener) {
        addListener(listener);
    }

    public void unregisterListener(AppStateListener listener) {
        removeListener(listener);
    }

    /** The value as text, null when missing or JSON null. */
    public synchronized String getValue(String key) {
        Object value = values.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    public String getValue(String key, String defaultValue) {
        String value = getValue(key);
        return value != null ? value : defaultValue;
    }

    public String getValueOrDefault(String key, String defaultValue) {
        return getValue(key, defaultValue);
    }

    public String getString(String key) {
        return getValue(key);
    }

    public String getString(String key, String defaultValue) {
        return getValue(key, defaultValue);
    }

    public String getSetting(String key) {
        return getValue(key);
    }

    public String getConfigValue(String key) {
        return getValue(key);
    }

    /** "true" or "yes" (any case) is true; a missing value reads the default text. */
    public boolean getBoolean(String key, String defaultValue) {
        String value = getValue(key, defaultValue);
        return "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "1".equals(value);
    }

    public boolean getFlag(String key, String defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public boolean isEnabled(String key) {
        return getBoolean(key, "false");
    }

    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getValue(key).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getColor(String key, int defaultColor) {
        return AppUtils.parseColor(getValue(key), defaultColor);
    }

    public int getColorOrDefault(String key, int defaultColor) {
        return getColor(key, defaultColor);
    }

    /** A colour value, or defaultColor when it is missing or not a colour. */
    public int getValue(String key, int defaultColor) {
        return getColor(key, defaultColor);
    }

    public int getColor(String key) {
        return getColor(key, 0);
    }

    public String getHomeUrl() {
        return getValue("home-url");
    }

    public String getBaseUrl() {
        return getValue("base-url");
    }

    public String getAppId() {
        return getValue("app-id");
    }

    /** The "issue-url" (or, for a preview, "issue-preview-url") with the issue's ids filled in. */
    public String buildIssueUrl(String publicationId, String issueId, boolean preview) {
        String url = getValue(preview ? "issue-preview-url" : "issue-url");
        if (url == null) {
            return null;
        }
        url = AppUtils.replacePlaceholder(url, "{publicationId}", publicationId, true);
        return AppUtils.replacePlaceholder(url, "{issueId}", issueId, true);
    }

    /**
     * Compares a new merged.json with the values held: STRUCTURE when the only keys changed are
     * "newsstand-*" ones or the issues listed, FULL when any other key changed, NONE when nothing did.
     */
    public synchronized UpdateStatus parseStatus(JSONObject merged, List<String> changedIssues) {
        UpdateStatus status = changedIssues != null && !changedIssues.isEmpty() ? UpdateStatus.STRUCTURE : UpdateStatus.NONE;
        List<String> keys = new ArrayList<String>();
        for (Iterator<String> i = merged.keys(); i.hasNext(); ) {
            keys.add(i.next());
        }
        for (Iterator<String> i = values.keys(); i.hasNext(); ) {
            String key = i.next();
            if (!keys.contains(key)) {
                keys.add(key);
            }
        }
        for (String key : keys) {
            Object now = values.opt(key);
            Object next = merged.opt(key);
            if (now == null ? next != null : next == null || !now.toString().equals(next.toString())) {
                if (!key.startsWith("newsstand-")) {
                    return UpdateStatus.FULL;
                }
                status = UpdateStatus.STRUCTURE;
            }
        }
        return status;
    }
}
