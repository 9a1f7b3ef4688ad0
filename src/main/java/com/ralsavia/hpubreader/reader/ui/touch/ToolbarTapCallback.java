package com.ralsavia.hpubreader.reader.ui.touch;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ralsavia.reader.chrome.TapCallback;

/**
 * Shows the toolbar on a tap when it is hidden, and hides it when it is shown.
 */
public class ToolbarTapCallback implements TapCallback {

    private final Toolbar toolbar;

    public ToolbarTapCallback(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onSingleTap() {
        toolbar.setVisibility(toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
