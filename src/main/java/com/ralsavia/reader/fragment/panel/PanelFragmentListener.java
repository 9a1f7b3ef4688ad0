package com.ralsavia.reader.fragment.panel;

import android.app.Activity;

/**
 * Told when the user asks to load the newer panel structure ("update available").
 */
public interface PanelFragmentListener {
    void onUpdateRequested(Activity activity);
}
