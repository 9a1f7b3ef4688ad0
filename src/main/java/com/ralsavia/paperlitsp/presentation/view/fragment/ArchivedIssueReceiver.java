/*
 * Broadcast receiver bound to one IssueDetailsFragment. Each broadcast's deleted-issue list, read
 * from an intent extra, is compared entry by entry with the fragment's current IssueModel.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;

/**
 * When the shown issue is among the issues deleted from the archive, it becomes downloadable
 * again.
 */
class ArchivedIssueReceiver extends BroadcastReceiver {
    private final IssueDetailsFragment fragment;

    ArchivedIssueReceiver(IssueDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IssueModel issue = fragment.getIssueModel();
        List<Parcelable> deleted = intent.getParcelableArrayListExtra("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST");
        // Skips the broadcast when the fragment is detached, shows no issue, or the extra is
        // absent.
        if (!fragment.isAdded() || issue == null || deleted == null) {
            return;
        }
        for (Parcelable item : deleted) {
            // Every entry must be a PPIssue, otherwise ClassCastException.
            PPIssue ppIssue = (PPIssue) item;
            // Issue and publication ids must both match; TextUtils.equals counts two nulls as
            // equal.
            if (TextUtils.equals(issue.getIssueCode(), ppIssue.getIssueId())
                    && TextUtils.equals(issue.getPublicationCode(), ppIssue.getPublicationId())) {
                fragment.setIssueState(IssueStatus.DOWNLOADABLE);
                // Stops at the first match, so the state is set at most once per broadcast.
                return;
            }
        }
    }
}
