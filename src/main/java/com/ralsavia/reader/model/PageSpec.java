package com.ralsavia.reader.model;

import android.support.v4.app.Fragment;

/**
 * One panel of the legacy home: its name, title, URL, cache key, menu icon, extra data, and its
 * position and page count (-1 when not known).
 */
public class PageSpec {

    private final String name;
    private final String title;
    private final String url;
    private final String key;
    private final String iconPath;
    private final Object data;
    private final int position;
    private final int pageCount;

    public PageSpec(String name, String url) {
        this(name, "", url, url, "", null, -1, -1);
    }

    public PageSpec(String name, String title, String url, String key, String iconPath, Object data,
                    int position, int pageCount) {
        this.name = name;
        this.title = title;
        this.url = url;
        this.key = key;
        this.iconPath = iconPath;
        this.data = data;
        this.position = position;
        this.pageCount = pageCount;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getIconPath() {
        return iconPath;
    }

    /** The fragment of the panel's page at index; a plain spec has none, adapters give theirs. */
    public Fragment getFragment(int index, boolean initialized) {
        return null;
    }
}
