/*
 * Lifecycle callbacks for a process: start, an authorization step, action results, and end.
 */
package com.ralsavia.reader.util;

import android.content.Context;

import com.ralsavia.reader.model.issue.PPIssue;

public interface ProcessListener {

	void onStart();

	void onAuthorize(UpdateHost updateHost, PPIssue issue, String url, Context context);

	void onResult(String action, String data);
	
	void onEnd();

}
