package com.ralsavia.reader.fragment;

import android.support.v4.app.FragmentActivity;

import com.ralsavia.reader.model.issue.IssueStatus;

/**
 * Interface for the reader's side panels.
 *
 */
public interface ReaderPanel {
    /**
     * Both hide and show receive the host activity explicitly.
     */
    void hidePanel(FragmentActivity activity);
    void showPanel(FragmentActivity activity);
    /**
     * Checks if the ReaderPanel is visible
     * @return true if the panel is visible
     */
    boolean isPanelVisible();

    /**
     * Refreshes the panel's content.
     */
    void refreshPanel();

    /**
     * Receives issue metadata. Implementations may leave it empty.
     */
    void onIssueData(boolean isUpdated, String dataDir, IssueStatus issueStatus,
                     String id, String sid, String issueTitle, String uid,
                     String cover, int issueOrder, String pubDate);

    /**
     * Checks if the Fragment is already added.
     * @return true if the fragment is already operational
     */
    boolean isAdded();
}
