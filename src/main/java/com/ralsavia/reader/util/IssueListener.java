/*
 * Callback through which a component is handed an issue.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.model.issue.PPIssue;

public interface IssueListener {
	
	public void onIssue(PPIssue issue);
	
}
