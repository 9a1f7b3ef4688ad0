package com.ralsavia.reader.activity.folioreader.listener;

import android.view.View;
import android.widget.AdapterView;

import com.ralsavia.reader.chrome.FolioController;

/**
 * A click on a page thumbnail opens that page (position is the 0-based page) and closes the panels.
 */
public class ThumbnailClickListener implements AdapterView.OnItemClickListener {

    private final FolioController controller;

    public ThumbnailClickListener(FolioController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (controller != null) {
            controller.setPageReady(position, true);
        }
    }
}
