/*
 * Opens the link of a clicked table of contents row: the clicked position indexes the issue
 * store's TocList, and that item's URL is opened through ReaderApplication with the stored
 * activity. Clicks are ignored until setActivity has supplied an activity.
 */
package com.ralsavia.reader.activity.folioreader.listener;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.ralsavia.reader.ReaderAppApi;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.model.toc.TocList;

/**
 * Respond to an item in a TOC being clicked: open the url of the
 * clicked item's link.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

    private final ReaderAppApi readerApp;
    private Activity activity;

    public ItemClickListener(ReaderAppApi readerApp) {
        this.readerApp = readerApp;
    }

    public void setActivity(AbstractReaderActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public void onItemClick(
            final AdapterView<?> arg0, final View arg1,
            final int arg2, final long arg3) {
    	if (this.activity != null) {
    		final TocList issueStore = readerApp.getIssueStore();
            final String url = issueStore.get(arg2).getUrl();
            ReaderApplication.openUrl(this.activity, url);
    	}
    }

}
