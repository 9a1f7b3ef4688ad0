/*
 * Serves the reader's bar, tint and background colours from the legacy configuration and passes
 * colour changes from the live configuration on to listeners. The three navigation colours are
 * read from AppConfig once, when the object is made, and after that only the setters change them.
 * Background, menu style, "ui-panels-text" and issue count are read from AppConfig on every call
 * instead, so they follow a later load. Colour listeners hear every setter, and config listeners
 * hear only status bar changes.
 */
package com.ralsavia.reader.model;

import android.graphics.Color;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reader's look read from the legacy configuration ({@link AppConfig}): navigation background
 * and tint colours, application background; the live configuration's colours replace them.
 */
public class DefaultReaderConfig implements ReaderConfig {

    /**
     * Copy-on-write lists let a listener add or remove itself while a setter is looping over the
     * list, without a ConcurrentModificationException.
     */
    private final List<ColorListener> colorListeners = new CopyOnWriteArrayList<>();
    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    private int background1;
    private int background3;
    private int tint1;

    public DefaultReaderConfig() {
        AppConfig config = AppConfig.getInstance();
        background1 = config.getColor("ui-application-navigation-background-color", Color.WHITE);
        // With no reader navigation colour of its own, the status bar takes the application
        // navigation background, which is white when that key is missing too.
        background3 = config.getColor("ui-reader-navigation-background-color", background1);
        tint1 = config.getColor("ui-application-navigation-tint-color", Color.BLACK);
    }

    @Override
    public int getToolbarColor() {
        return background1;
    }

    @Override
    public int getStatusBarColor() {
        return background3;
    }

    @Override
    public int getTintColor() {
        return tint1;
    }

    @Override
    public int getIconColor() {
        // Toolbar tint, icon and icon tint all share the same value, so setTintColor1 changes all
        // three.
        return tint1;
    }

    @Override
    public int getIconTintColor() {
        return tint1;
    }

    @Override
    public int getBackgroundColor(Uri uri) {
        // The uri is not used, so every page gets the same background, read fresh from AppConfig
        // on each call.
        return AppConfig.getInstance().getColor("ui-application-background-color", Color.WHITE);
    }

    @Override
    public int getMenuStyle() {
        return AppConfig.getInstance().getInt("ui-reader-menu-style", Integer.MAX_VALUE);
    }

    /** What the reader activity hands its newsstand as the item text colour (title, icons): "ui-panels-text". */
    @Override
    public int getPageCount() {
        return AppConfig.getInstance().getColor("ui-panels-text", Color.WHITE);
    }

    @Override
    public int getIssueCount() {
        // A missing or non-numeric "newsstand-issues-count" gives 0.
        return AppConfig.getInstance().getInt("newsstand-issues-count", 0);
    }

    @Override
    public void setBackgroundColor1(int color) {
        // The field is stored before the listeners run, so a listener that calls getToolbarColor
        // already sees the new colour.
        background1 = color;
        for (ColorListener listener : colorListeners) {
            listener.onBackgroundColorChanged(color);
        }
    }

    @Override
    public void setBackgroundColor3(int color) {
        // This is the only setter that reaches the config listeners as well, through
        // onStatusBarColorChanged.
        background3 = color;
        for (ColorListener listener : colorListeners) {
            listener.onSecondaryColorChanged(color);
        }
        for (ConfigListener listener : listeners) {
            listener.onStatusBarColorChanged(color);
        }
    }

    @Override
    public void setTintColor1(int color) {
        tint1 = color;
        for (ColorListener listener : colorListeners) {
            listener.onTextColorChanged(color);
        }
    }

    @Override
    public void setAccentBackgroundColor1(int color) {
        // Nothing is stored: the accent colour only reaches the current colour listeners, and no
        // getter returns it.
        for (ColorListener listener : colorListeners) {
            listener.onAccentColorChanged(color);
        }
    }

    @Override
    public void addColorListener(ColorListener listener) {
        colorListeners.add(listener);
    }

    @Override
    public void removeColorListener(ColorListener listener) {
        colorListeners.remove(listener);
    }

    @Override
    public void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ConfigListener listener) {
        // Passing null drops every config listener at once instead of removing one.
        if (listener == null) {
            listeners.clear();
        } else {
            listeners.remove(listener);
        }
    }
}
