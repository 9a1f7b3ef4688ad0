package com.ralsavia.paperlitsp;

import com.ralsavia.reader.ReaderApplication;

/**
 * The manifest's Application: builds the app's dependency graphs and registers the session
 * tracker.
 */
public class SPApplication extends ReaderApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
