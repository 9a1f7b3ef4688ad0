package com.ralsavia.reader.util;

/**
 * Told when the application comes back to the front (ReaderAppApi.onResume) and goes to the back
 * (ReaderAppApi.onPause).
 */
public interface ApplicationObserver {

	void onApplicationResumed();

	void onApplicationPaused();
}
