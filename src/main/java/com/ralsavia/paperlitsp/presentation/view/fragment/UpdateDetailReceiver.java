package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows in the details pane the issue that a list sent with "IssueDetailsFragment.updateDetailInfo".
 */
class UpdateDetailReceiver extends BroadcastReceiver {
    private final IssueDetailsFragment fragment;

    UpdateDetailReceiver(IssueDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.isAdded() && intent.getExtras() != null) {
            fragment.restoreSelectedTemplate(intent.getExtras());
        }
    }
}
