package com.ralsavia.reader.model.archive;

import com.ralsavia.reader.model.IssueInfo;
import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CompletionCallback;
import com.ralsavia.reader.util.IssueListener;

import java.io.IOException;
import java.util.ArrayList;

/**
 * An issue is identified by the pair of issue id and publication id. The argument order of that
 * pair is not the same across methods.
 */
public interface ArchiveManager {

    void archiveIssues(ArrayList<IssueInfo> issuesToArchive, CompletionCallback completionCallback);

    void archiveIssue(PPIssue issue);

    void removeIssue(String issueId, String publicationId);

    boolean isIssueDownloading(String issueId, String publicationId, Boolean showProgress);

    void downloadIssue(String issueId, String publicationId, Boolean manual, IssueListener issueListener,boolean downloadRestart);

    void checkIssueDownloaded(String issueId, String publicationId, ResultCallback<Boolean> callback);

    void loadIssues(IssueCallback<ArrayList<IssueInfo>> callback, ArrayList<String> issuesId);

    void verifyIssue(IssueInfo issue, ResultCallback<Boolean> callback);

    /**
     * Takes the publication id first, the reverse of removeIssue and the download methods. Both
     * are strings, so swapping them still compiles.
     */
    boolean isIssueArchived(String pubId, String issId);

    void loadArchivedIssues(IssueCallback<ArrayList<IssueInfo>> callback, ArrayList<String> issueIds);

    /**
     * Publication id first, the same order as isIssueArchived.
     */
    IssueInfo getIssue(String pubId,String issId);

    /** The issue open in a reader. */
    void setCurrentIssue(PPIssue issue);

    PPIssue getCurrentIssue();

    /** Stores the current issue's record again (with the current date) when it is the given one. */
    void updateRecord(String publicationId, String issueId);

    /** Records the issue in the archive; a store that can't be written throws. */
    void register(PPIssue issue) throws IOException;
}
