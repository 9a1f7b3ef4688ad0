/*
 * Turns a download broadcast into the ARCHIVED state, but only while the fragment is attached and
 * its issue matches the intent's codes.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;

/**
 * Marks the shown issue as archived (readable) when the archive reports it downloaded; previews
 * don't count.
 */
class NewIssueReceiver extends BroadcastReceiver {
    private final IssueDetailsFragment fragment;

    NewIssueReceiver(IssueDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IssueModel issue = fragment.getIssueModel();
        // TextUtils.equals counts two nulls as equal, so a missing extra matches a null code; a
        // missing "issuePreview" extra counts as false.
        if (fragment.isAdded() && issue != null && !intent.getBooleanExtra("issuePreview", false)
                && TextUtils.equals(issue.getIssueCode(), intent.getStringExtra("issueId"))
                && TextUtils.equals(issue.getPublicationCode(), intent.getStringExtra("pubblicationId"))) {
            fragment.setIssueState(IssueStatus.ARCHIVED);
        }
    }
}
