package com.ralsavia.reader.model.toc;

import com.ralsavia.reader.model.IssueRecord;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A list of table of contents entries. The application's one (its issue store) also finds the
 * record of each issue saved in this process.
 */
public class TocList extends ArrayList<TocEntry> {

    private static final Map<String, IssueRecord> RECORDS = new ConcurrentHashMap<>();

    /** The saved record of the issue, or null. */
    public IssueRecord findIssue(String publicationId, String issueId) {
        return RECORDS.get(publicationId + "/" + issueId);
    }

    public static void saveIssue(PPIssue issue) {
        RECORDS.put(issue.getPublicationId() + "/" + issue.getIssueId(), new IssueRecord(issue));
    }
}
