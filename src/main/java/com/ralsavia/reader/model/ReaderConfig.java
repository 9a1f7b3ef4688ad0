package com.ralsavia.reader.model;

import android.net.Uri;

/**
 * The reader's look: its colours (which the live configuration can change, telling the
 * listeners), menu style and page and issue counts of the legacy home.
 */
public interface ReaderConfig {

    interface ColorListener {
        void onBackgroundColorChanged(int color);

        void onTextColorChanged(int color);

        void onSecondaryColorChanged(int color);

        void onAccentColorChanged(int color);
    }

    interface ConfigListener {
        void onLayoutChanged(int mode);

        void onPageChanged(int page);

        void onStatusBarColorChanged(int color);

        void onNavigationChanged(int mode);
    }

    int getToolbarColor();

    int getStatusBarColor();

    int getTintColor();

    int getIconColor();

    int getIconTintColor();

    /** The page background colour (of the page at uri, null for the default). */
    int getBackgroundColor(Uri uri);

    int getMenuStyle();

    int getPageCount();

    int getIssueCount();

    void setBackgroundColor1(int color);

    void setBackgroundColor3(int color);

    void setTintColor1(int color);

    void setAccentBackgroundColor1(int color);

    void addColorListener(ColorListener listener);

    void removeColorListener(ColorListener listener);

    void addListener(ConfigListener listener);

    /** Removes listener, or every listener for null. */
    void removeListener(ConfigListener listener);
}
