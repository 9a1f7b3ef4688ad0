package com.ralsavia.reader.util.listener;

import com.ralsavia.reader.util.GestureListener;
import com.ralsavia.reader.util.resource.ResourceCallback;

/**
 * The screen in front, which the download manager (ProductEventTracker) holds: it follows the
 * issue download (GestureListener: onScroll gives percent and kilobytes, onDone the first content)
 * and takes updated resources; a callback added for a command takes that resource's next update.
 */
public interface ActivityListener extends GestureListener {

	void addResourceCallback(ResourceCallback callback, String command);

	void onResourceUpdated(String namespace, String resource);

	void onIssueProgress(int percent, float downloadedKb, float totalKb);
}
