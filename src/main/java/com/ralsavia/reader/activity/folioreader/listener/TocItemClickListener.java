package com.ralsavia.reader.activity.folioreader.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.chrome.FolioController;
import com.ralsavia.reader.chrome.PageDataSource;

/**
 * A click on a table-of-contents row opens its page (rows are the 0-based pages) and closes the
 * panels; the list is redrawn for the new current page.
 */
public class TocItemClickListener implements AdapterView.OnItemClickListener {

    private final AbstractReaderActivity activity;
    private final FolioController controller;
    private final PageDataSource source;
    private final BaseAdapter adapter;

    public TocItemClickListener(AbstractReaderActivity activity, FolioController controller, PageDataSource source, BaseAdapter adapter) {
        this.activity = activity;
        this.controller = controller;
        this.source = source;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (controller == null || activity.isFinishing() || position >= source.getPageCount()) {
            return;
        }
        controller.setPageReady(position, true);
        adapter.notifyDataSetChanged();
    }
}
