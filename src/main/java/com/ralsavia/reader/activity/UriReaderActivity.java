/*
 * Runs ReaderActivity with its presenter swapped for a HomePagerController built from the intent's
 * data URI.
 */
package com.ralsavia.reader.activity;

import android.net.Uri;

import com.ralsavia.reader.fragment.panel.NewsstandHost;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.util.home.HomePagerController;
import com.ralsavia.reader.util.home.HomePagerListener;

public class UriReaderActivity extends ReaderActivity {
    private HomePagerListener uriPresenter;

    @Override
    protected void setupReader() {
        Uri localUri = getIntent().getData();
        uriPresenter = new HomePagerController(AppConfig.getInstance(), localUri);
        // The new presenter is installed before initialize, so every later callback that
        // ReaderActivity forwards reaches it.
        setPresenter(uriPresenter);
        uriPresenter.initialize(this, new NewsstandHost(AppConfig.getInstance()), getBackgroundColor(),
                getSidebarColor(), getDefaultBackgroundColor(), getPageCount(), getBackgroundImageUri(), getDensityDpi());
    }
}
