/*
 * Declares a source of issues: it builds an issue's URL from a base URL, handles named actions
 * with argument arrays, and turns an HTTP response into an issue list.
 */
package com.ralsavia.reader.model.archive;

import com.ralsavia.reader.model.IssueInfo;
import com.ralsavia.reader.util.HttpResponse;

import java.util.ArrayList;

public interface IssueArchiveSource {
    String buildUrl(String baseUrl, IssueInfo issueInfo);

    boolean dispatch(String action, Object[] args);

    ArrayList<IssueInfo> loadIssues(HttpResponse httpResponse, LocalIssueArchive localIssueArchive, boolean refresh);
}
